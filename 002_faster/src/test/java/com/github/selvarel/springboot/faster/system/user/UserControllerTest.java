/*
 * Checks the user endpoints: accounts and their duplicates, list and update, roles, passwords,
 * personal data, lock and expiry, API tokens and import checks. Admin calls go through the
 * inherited helper, and calls made as the user itself go through a three-argument run that sends
 * that user's bearer token. Each test adds users under a nanosecond-based account name, so lookups
 * and duplicate checks see only its own rows. login returns a token for later calls, while signIn
 * returns the raw answer, so tests can read refusal codes and messages.
 */
package com.github.selvarel.springboot.faster.system.user;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import com.github.selvarel.springboot.faster.system.SysTestSupport;
import com.jayway.jsonpath.JsonPath;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class UserControllerTest extends SysTestSupport {

    private static final String U = "/sys/user";
    /**
     * Used as the password of every user added by add, so tests can sign in right after.
     */
    private static final String PW = "Pw@12345";
    private final String acc = "u" + System.nanoTime();

    /** The answer, sent with the given access token. */
    private String run(MockHttpServletRequestBuilder req, Object body, String token) throws Exception {
        if (body != null) {
            req.contentType(MediaType.APPLICATION_JSON).content(objectMapper.writeValueAsString(body));
        }
        return mvc.perform(req.header("Authorization", "Bearer " + token)).andReturn().getResponse().getContentAsString();
    }

    private String q(String path) throws Exception {
        return run(get(path), null);
    }

    private Object read(String json, String path) {
        return JsonPath.read(json, path);
    }

    /** Adds a user with the password PW and returns its id. */
    private long add(String account) throws Exception {
        run(post(U), Map.of("userName", "A", "loginAccount", account, "loginPassword", PW));
        // The account name is unique, so page 1 of size 1 returns just this user.
        return ((Number) read(q(U + "?pageIndex=1&pageSize=1&loginAccount=" + account), "$.data.dataList[0].userId")).longValue();
    }

    @Test
    void addAndDuplicateAccount() throws Exception {
        // Without a login password the server makes one and returns it in data, and that password
        // works for signing in.
        String password = (String) read(run(post(U), Map.of("userName", "A", "loginAccount", acc)), "$.data");
        assertThat(login(acc, password)).isNotBlank();
        // The same account again is refused with the account-exists message.
        assertThat(run(post(U), Map.of("userName", "B", "loginAccount", acc))).contains("账号已存在");
        assertThat(run(put(U + "/account/valid"), Map.of("loginAccount", acc))).contains("\"data\":false");
    }

    @Test
    void listGetUpdateStatusAndDelete() throws Exception {
        long id = add(acc + "a");
        add(acc + "b");
        // Both accounts start with acc, so the keyword finds 2 users and page 2 of size 1 holds
        // one of them.
        String page = q(U + "?pageIndex=2&pageSize=1&keyword=" + acc);
        assertThat(read(page, "$.data.totalCount")).isEqualTo(2);
        assertThat((List<?>) read(page, "$.data.dataList")).hasSize(1);
        run(put(U + "/" + id), Map.of("userName", "C", "deptId", 1, "mail", "c@x.org"));
        assertThat(q(U + "/" + id)).contains("\"userName\":\"C\"", "\"mail\":\"c@x.org\"");
        run(put(U + "/" + id + "/status/false"), null);
        // Stopping the user sets status to 0.
        assertThat(read(q(U + "/" + id), "$.data.status")).isEqualTo(0);
        run(delete(U), List.of(id));
        assertThat(q(U + "?pageIndex=1&pageSize=9&keyword=" + acc)).doesNotContain(acc + "a");
        // An unknown id answers with the user-not-found message.
        assertThat(q(U + "/-1")).contains("用户不存在");
    }

    @Test
    void assignRoles() throws Exception {
        long id = add(acc);
        // Assigning roles replaces the user's whole set; an empty list clears it.
        run(put(U + "/" + id + "/role"), List.of(1));
        assertThat(q(U + "/" + id + "/role")).contains("\"data\":[1]");
        run(put(U + "/" + id + "/role"), List.of());
        assertThat(q(U + "/" + id + "/role")).contains("\"data\":[]");
    }

    @Test
    void changeAndResetPassword() throws Exception {
        long id = add(acc);
        String token = login(acc, PW);
        // A wrong old password is refused with the wrong-old-password message.
        assertThat(run(put(U + "/password"), Map.of("oldPassword", "wrong", "newPassword", "New@1234"), token)).contains("原密码错误");
        run(put(U + "/password"), Map.of("oldPassword", PW, "newPassword", "New@1234"), token);
        assertThat(login(acc, "New@1234")).isNotBlank();
        // An admin reset of the listed users returns the new password in data.
        String reset = (String) read(run(put(U + "/password/reset"), Map.of("userIds", List.of(id))), "$.data");
        // a reset password is already expired
        assertThat(read(signIn(acc, reset), "$.code")).isEqualTo(303);
    }

    @Test
    void personalInfoAndAvatar() throws Exception {
        long id = add(acc);
        String token = login(acc, PW);
        // Personal data and avatar are changed with the user's own token, and the admin read below
        // sees both changes.
        run(put(U + "/personal"), Map.of("userName", "Me", "phone", "123"), token);
        run(put(U + "/avatar"), Map.of("avatar", "data:a"), token);
        assertThat(q(U + "/" + id)).contains("\"userName\":\"Me\"", "\"phone\":\"123\"", "\"avatar\":\"data:a\"");
    }

    @Test
    void lockAndExpiryTimes() throws Exception {
        long id = add(acc);
        // A lock time in the future blocks sign-in with the locked message.
        run(put(U + "/" + id + "/locked"), Map.of("lockedTime", "2999-01-01 00:00:00"));
        assertThat(signIn(acc, PW)).contains("账号已锁定");
        // An empty body clears the lock, so the next sign-in fails only because of the expiry
        // time.
        run(put(U + "/" + id + "/locked"), Map.of());
        // An expiry time in the past blocks sign-in with the expired message.
        run(put(U + "/" + id + "/expired"), Map.of("expiredTime", "2000-01-01 00:00:00"));
        assertThat(signIn(acc, PW)).contains("账号已过期");
    }

    @Test
    void apiTokens() throws Exception {
        add(acc);
        String token = login(acc, PW);
        Map<String, String> key = Map.of("businessKey", "ci");
        // The key check is true while no token exists for this business key.
        assertThat(run(put(U + "/token/valid"), key, token)).contains("\"data\":true");
        String name = (String) read(run(post(U + "/token"), key, token), "$.data.tokenName");
        // A second token for the same business key is refused, and the key check turns false.
        assertThat(run(post(U + "/token"), key, token)).contains("不允许重复创建");
        assertThat(run(put(U + "/token/valid"), key, token)).contains("\"data\":false");
        String list = run(get(U + "/token"), null, token);
        assertThat(read(list, "$.data[0].tokenName")).isEqualTo(name);
        // Deletes all of the user's tokens, using the id list read from the list answer.
        run(delete(U + "/token"), read(list, "$.data[*].tokenId"), token);
        assertThat(run(get(U + "/token"), null, token)).contains("\"data\":[]");
    }

    @Test
    void importValidation() throws Exception {
        // Row A is new with a known department name, row B reuses the existing admin account, and
        // row C names a department that does not exist.
        String result = run(put(U + "/import/valid"), List.of(Map.of("userName", "A", "loginAccount", acc, "deptName", "总部"),
                Map.of("userName", "B", "loginAccount", "admin"), Map.of("userName", "C", "loginAccount", acc + "x", "deptName", "-")));
        // A valid row's department name is turned into its id; this name resolves to department 1.
        assertThat(read(result, "$.data.successList[0].deptId")).isEqualTo(1);
        // The error rows come back in input order, each with its own message.
        assertThat((List<String>) read(result, "$.data.errorList[*].errorMessage")).containsExactly("账号已存在", "部门不存在: -");
    }
}
