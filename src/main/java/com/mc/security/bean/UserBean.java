/*
 * A row of the UserBean table mapped by xUtils, holding one bound account; callers must set id
 * because autoGen is false, and saveOrUpdate matches on it.
 */
package com.mc.security.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "UserBean")
public class UserBean {
    @Column(name = "id", isId = true, autoGen = false)
    public int id;
    @Column(name = "name")
    public String name;
    @Column(name = "phone")
    public String phone;
    @Column(name = "zhanghao")
    public String zhanghao;
    /**
     * Sent as the token field of the protection toggle request in LingPaiFragment.
     */
    @Column(name = "token")
    public String token;
    @Column(name = "baohu")
    public int baohu; // 0 关闭 1开启
    @Column(name = "shiyong")
    public int shiyong;//1正在使用  2未使用
    @Column(name = "iconurl")
    public String iconurl;
}
