/*
 * Persists one device record as a LitePal row, with each of its eight String fields mapped to a
 * column. The getters and setters pass values through untouched, so whatever format data, data_one
 * or fixed have is set entirely by the code that fills them.
 */
package MyDataBase;

import org.litepal.crud.LitePalSupport;

public class SafeDevice extends LitePalSupport {
    private String type;
    private String deviceid;
    /**
     * fixed and d_type are separate columns from type, and updating type leaves both unchanged.
     */
    private String fixed;
    private String d_type;
    private String name;
    /**
     * data and data_one are independent columns, and neither is derived from the other.
     */
    private String data;
    private String data_one;
    private String hostid;

    public String getHostid() {
        return hostid;
    }

    public String getType() {
        return type;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getFixed() {
        return fixed;
    }

    public String getD_type() {
        return d_type;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getData_one() {
        return data_one;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }

    public void setD_type(String d_type) {
        this.d_type = d_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setData_one(String data_one) {
        this.data_one = data_one;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }
}
