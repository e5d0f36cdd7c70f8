import java.util.Vector;

/**
 * Stand-in for InstruView's class SpectraDataUtil.
 */
public class SpectraDataUtil
{
   /**
    * @param v - Vector of SpectraData
    * @return SpectraData[] array holding the Vector's elements in order
    */
   public static SpectraData[] getSpectraDataArray(Vector v)
   {
      SpectraData[] sda = new SpectraData[v.size()];
      v.copyInto(sda);
      return sda;
   }
}
