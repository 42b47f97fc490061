/*
 * Holds the outcome of checking an import sheet as two lists: rows that passed and rows that
 * failed. A passing row is built from the user made by ValidateImportUserRequest.toUser, with its
 * department and posts turned into ids. A failing row copies the request fields back unchanged and
 * adds an error message, so the client can show and correct the row as it was entered.
 */
package com.github.selvarel.springboot.faster.system.user.application.dto;

import com.github.selvarel.springboot.faster.system.user.domain.SysUser;
import com.github.selvarel.springboot.faster.system.user.domain.SysUserPost;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Success rows carry ids ready for the batch add; error rows echo the input with the reason.
 */
public class ValidateImportUserResponse {

    /**
     * Rows that passed, in the shape a later batch add can take without looking names up again.
     */
    private List<ValidateSuccessDetailResponse> successList;
    /**
     * Rows that failed, each carrying its own reason.
     */
    private List<ValidateErrorDetailResponse> errorList;

    public List<ValidateSuccessDetailResponse> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<ValidateSuccessDetailResponse> successList) {
        this.successList = successList;
    }

    public List<ValidateErrorDetailResponse> getErrorList() {
        return errorList;
    }

    public void setErrorList(List<ValidateErrorDetailResponse> errorList) {
        this.errorList = errorList;
    }

    /**
     * A row that passed, with the department as both id and name and the posts as ids only.
     */
    public static class ValidateSuccessDetailResponse {
        private String userName;
        private String loginAccount;
        private Integer deptId;
        private String deptName;
        private List<Integer> postIds;
        private Integer sex;
        private String mail;
        private String phone;

        /**
         * A user without a department leaves both deptId and deptName null. A null post list
         * leaves postIds null, while an empty one gives an empty list. Post ids keep the order of
         * the user's post list; for example, posts with ids 4 then 2 give [4, 2]. Mail, sex and
         * phone are copied as they are.
         */
        public static ValidateSuccessDetailResponse of(SysUser user) {
            ValidateSuccessDetailResponse target = new ValidateSuccessDetailResponse();
            target.setUserName(user.getUserName());
            target.setLoginAccount(user.getLoginAccount());
            if (user.getDept() != null) {
                target.setDeptId(user.getDept().getDeptId());
                target.setDeptName(user.getDept().getDeptName());
            }
            if (user.getPostList() != null) {
                target.setPostIds(user.getPostList().stream().map(SysUserPost::getPostId).collect(Collectors.toList()));
            }
            target.setSex(user.getSex());
            target.setMail(user.getMail());
            target.setPhone(user.getPhone());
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

        public Integer getDeptId() {
            return deptId;
        }

        public void setDeptId(Integer deptId) {
            this.deptId = deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public List<Integer> getPostIds() {
            return postIds;
        }

        public void setPostIds(List<Integer> postIds) {
            this.postIds = postIds;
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

    /**
     * A row that failed, keeping the names as typed instead of ids, since names that could not be
     * found have no id.
     */
    public static class ValidateErrorDetailResponse {
        private String userName;
        private String loginAccount;
        private String deptName;
        private List<String> postNames;
        private Integer sex;
        private String mail;
        private String phone;
        private String errorMessage;

        /**
         * The post name list is the same list object as in the request, not a copy. Every field is
         * copied even when empty, so the row comes back exactly as it was received, next to the
         * given message.
         */
        public static ValidateErrorDetailResponse of(ValidateImportUserRequest item, String errorMessage) {
            ValidateErrorDetailResponse target = new ValidateErrorDetailResponse();
            target.setUserName(item.getUserName());
            target.setLoginAccount(item.getLoginAccount());
            target.setDeptName(item.getDeptName());
            target.setPostNames(item.getPostNames());
            target.setSex(item.getSex());
            target.setMail(item.getMail());
            target.setPhone(item.getPhone());
            target.setErrorMessage(errorMessage);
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

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }
}
