/*
 * Persists one item as a LitePal row, with one column per private field. Every field is a String
 * except State, so values such as codesize and actionnum arrive as text and must be parsed before
 * any arithmetic. The setters assign without checks, and the class holds no logic that ties one
 * field to another.
 */
package MyDataBase;

import org.litepal.crud.LitePalSupport;

public class ItemDevice extends LitePalSupport {
    private String Type;

    private String HARD;
    private String Soft;
    private String CHN;
    private String Name;
    private String Hostid;
    private String Chname;
    private String codesize;
    private String actionnum;
    /**
     * State is the only int field, so it reads 0 until set rather than null. LitePal's update
     * calls skip fields that hold a Java default value, so writing 0 back through update() needs
     * setToDefault on this field.
     */
    private int State;
    private String scenecontent;

    public String getType() {
        return Type;
    }

    public String getHARD() {
        return HARD;
    }

    public String getSoft() {
        return Soft;
    }

    public String getCHN() {
        return CHN;
    }

    public String getName() {
        return Name;
    }

    public String getHostid() {
        return Hostid;
    }

    public String getChname() {
        return Chname;
    }

    public int getState() {
        return State;
    }

    public String getCodesize() {
        return codesize;
    }

    public String getActionnum() {
        return actionnum;
    }

    public String getScenecontent() {
        return scenecontent;
    }

    public void setCodesize(String codesize) {
        this.codesize = codesize;
    }

    public void setActionnum(String actionnum) {
        this.actionnum = actionnum;
    }

    public void setScenecontent(String scenecontent) {
        this.scenecontent = scenecontent;
    }

    public void setState(int state) {
        State = state;
    }

    public void setChname(String chname) {
        Chname = chname;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setHARD(String HARD) {
        this.HARD = HARD;
    }

    public void setSoft(String soft) {
        Soft = soft;
    }

    public void setCHN(String CHN) {
        this.CHN = CHN;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setHostid(String hostid) {
        Hostid = hostid;
    }
}
