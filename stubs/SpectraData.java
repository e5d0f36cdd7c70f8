/**
 * Stand-in for InstruView's class SpectraData: one named spectrum,
 * data[i][0] the wavelength in nm and data[i][1] the intensity.
 */
public class SpectraData
{
   private String name;
   private float[][] data;

   public SpectraData(String name, float[][] data)
   {
      this.name = name;
      this.data = data;
   }

   public String getName()
   {
      return name;
   }

   public float[][] getData()
   {
      return data;
   }

   public String toString()
   {
      return name;
   }
}
