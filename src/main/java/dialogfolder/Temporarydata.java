/*
 * Keeps one shared object that holds four strings: device id, type, name and load. One part of the
 * app can set these and another can read them later. Nothing clears them, so values stay until
 * they are overwritten.
 */
package dialogfolder;

public class Temporarydata {

    private static Temporarydata temporarydata;
    private String deviceid;
    private String type;
    private String name;
    private String load;

   private Temporarydata()
   {
   }

   /**
    * Synchronized, so concurrent first calls still create only one instance. The setters and
    * getters themselves are not synchronized.
    */
   public  static  synchronized Temporarydata getInstance()
   {
       if(temporarydata==null)
       {
           temporarydata=new Temporarydata();
       }
       return temporarydata;
   }

   public void setDeviceid(String id)
   {
       this.deviceid=id;
   }

    public void setType(String tp)
    {
        this.type=tp;
    }

    public void setName(String nam)
    {
        this.name=nam;
    }

    public void setLoad(String lo)
    {
         this.load=lo;
    }

    public String getDeviceid()
    {
        return deviceid;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLoad()
    {
        return load;
    }
}
