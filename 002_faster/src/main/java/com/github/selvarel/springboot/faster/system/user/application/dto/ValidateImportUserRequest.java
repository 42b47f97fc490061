/*
 * Holds one row of a user import sheet and turns it into a user, or throws with the reason the row
 * is rejected. Cheap field checks run first, then department and post names are looked up one by
 * one, and the account check against stored users runs last. The thrown message is the text the
 * caller can show for the row.
 */
package com.github.selvarel.springboot.faster.system.user.application.dto;

import com.github.selvarel.springboot.faster.system.user.domain.SysUser;
import com.github.selvarel.springboot.faster.system.user.domain.SysUserDept;
import com.github.selvarel.springboot.faster.system.user.domain.SysUserPost;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * One row of an import sheet: department and posts are given by their names in the current
 * language.
 */
public class ValidateImportUserRequest {

    private String userName;
    private String loginAccount;
    private String deptName;
    private List<String> postNames;
    private Integer sex;
    private String mail;
    private String phone;

    /**
     * Throws with the reason when the row cannot be imported: a missing name or account, an
     * unknown department or post, or an account already taken.
     */
    public SysUser toUser() {
        // Spring's Assert throws IllegalArgumentException with the given message. The account is
        // checked before the name, so a row missing both reports the account.
        Assert.hasText(this.getLoginAccount(), "账号不能为空");
        Assert.hasText(this.getUserName(), "姓名不能为空");
        SysUser target = new SysUser();
        target.setUserName(this.getUserName());
        target.setLoginAccount(this.getLoginAccount());
        target.setSex(this.getSex());
        target.setMail(this.getMail());
        target.setPhone(this.getPhone());
        // A blank or missing department name leaves the user without a department rather than
        // failing the row.
        if (StringUtils.hasText(this.getDeptName())) {
            SysUserDept dept = SysUserDept.of(this.getDeptName());
            Assert.notNull(dept, "部门不存在: " + this.getDeptName());
            target.setDept(dept);
        }
        // A null name list leaves the post list null, while an empty list gives an empty post
        // list. The two cases reach the response differently.
        if (this.getPostNames() != null) {
            List<SysUserPost> postList = new ArrayList<>();
            for (String postName : this.getPostNames()) {
                SysUserPost post = SysUserPost.of(postName);
                // The first unknown name stops the row, so later names in the same row are not
                // reported.
                Assert.notNull(post, "岗位不存在: " + postName);
                postList.add(post);
            }
            target.setPostList(postList);
        }
        // The check runs after every other check because it queries stored users. The user id is
        // never set here, so no stored row is left out of the count.
        Assert.isTrue(!target.isAccountDuplicated(), "账号已存在");
        return target;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public List<String> getPostNames() {
        return postNames;
    }

    public void setPostNames(List<String> postNames) {
        this.postNames = postNames;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
