package model;

/**
 * Gson form of the server reply {"code": "...", "msg": "...", "data": "..."}; only code and data
 * are read.
 */
public class Customdata {

    private String code;
    private String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
