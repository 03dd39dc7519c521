/*
 * User profile with an int id, a nickname, a sex code and a birthday string, written to and read
 * from a binary stream through DomainObject. Its setter limits the sex code to SEX_MALE or
 * SEX_FEMALE.
 */
package com.calrabex.hiv.model;

import com.calrabex.hiv.utils.StringUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class User implements DomainObject {
    
    
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;
    
    private int id;
    private String nickname;
    /**
     * Defaults to SEX_MALE, so a new user has a valid code before setSex is called.
     */
    private int sex = SEX_MALE;
    private String birthday;
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    // unknown values fall back to SEX_MALE
    public void setSex(int sex) {
        if (sex == SEX_FEMALE || sex == SEX_MALE) {
            this.sex = sex;
        } else {
            this.sex = SEX_MALE;
        }
    }
    
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public PrimaryKey getPrimaryKey() {
        return new PrimaryKey(new Integer(getId()), 1, true);
    }
    
    /**
     * The layout id, nickname, sex, birthday matches the read order in deserialize.
     */
    public void serialize(DataOutputStream out) throws IOException {
        out.writeInt(id);
        out.writeUTF(StringUtils.preserveNull(nickname));
        out.writeInt(sex);
        out.writeUTF(StringUtils.preserveNull(birthday));
        out.flush();
    }

    public void deserialize(DataInputStream in) throws IOException {
        setId(in.readInt());
        setNickname(StringUtils.checkPreservedNull(in.readUTF()));
        // Because the value is read through setSex, an out-of-range stored value such as 0 is
        // loaded as SEX_MALE rather than kept.
        setSex(in.readInt());
        setBirthday(StringUtils.checkPreservedNull(in.readUTF()));
    }

    public void setAutoincrementId(int id) {
        setId(id);
    }

}
