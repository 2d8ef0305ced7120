package com.calrevia.bean;

/**
 * One row of the server_user table: a server address with the account used on it. name is the
 * address joined directly with the username and serves as the key; select only marks the current
 * entry in the list and is not stored.
 */
public class ServerBen {
    private int _id;
    private String name, address, username, password;
    private boolean select;

    public int get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getUsername() {
        return username;
    }

    /**
     * DES hex of the password, "" when none is kept.
     */
    public String getPassword() {
        return password;
    }

    public boolean isSelect() {
        return select;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
