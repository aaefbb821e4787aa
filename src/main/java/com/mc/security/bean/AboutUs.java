/*
 * Plain holder of five public string fields, with no behaviour of its own.
 */
package com.mc.security.bean;

public class AboutUs {
    public String vison;
    public String vison_name;
    public String jianJIe;
    public String  logoUrl;
    public String xieyiUrl;
}
