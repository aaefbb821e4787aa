/*
 * Plain holder of four public strings; MoreFragment reads version and gxUrl from it.
 */
package com.mc.security.bean;

public class MoreBean {
    public String version;
    public String gxUrl;
    public String weUrl;
    public String phone;
}
