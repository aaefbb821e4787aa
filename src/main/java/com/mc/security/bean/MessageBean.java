/*
 * A row of the MessageBean table mapped by xUtils; callers must set id because autoGen is false,
 * and data has no column, so it is not stored.
 */
package com.mc.security.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "MessageBean")
public class MessageBean {
    @Column(name = "id", isId = true, autoGen = false)
    public int id;
    @Column(name = "du")
    public int du;
    @Column(name = "title")
    public String title;
    @Column(name = "message")
    public String message;
    public String data;
}
