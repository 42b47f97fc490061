/*
 * Drives the sign-in, token refresh, forced-offline, API-token and password-reset endpoints end to
 * end through MockMvc and checks the JSON bodies they return. Every request goes through run,
 * which attaches a JSON body and an Authorization header and returns the raw response text; the
 * tests then search that text for substrings or pick it apart with read. Captcha and mail codes
 * are not solved but read back from tokenContainer under the keys the server writes them to, so
 * the tests depend on those key names. Each test builds its own account name, so tests that add
 * users do not collide.
 */
package com.github.selvarel.springboot.faster.system.auth;

import static com.github.selvarel.springboot.faster.system.auth.application.security.MultiLoginParamAuthenticationProvider.*;
import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.github.selvarel.springboot.faster.common.utils.JwtUtil;
import com.github.selvarel.springboot.faster.system.SysTestSupport;
import com.github.selvarel.springboot.faster.system.auth.application.AuthServiceImpl;
import com.github.selvarel.springboot.faster.util.PasswordUtils;
import com.jayway.jsonpath.JsonPath;

import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class AuthControllerTest extends SysTestSupport {

    /**
     * Matched as raw substrings of the body, so these checks hold only while the JSON is written
     * with no space after the colon.
     */
    private static final String OK = "\"code\":200", UNAUTHORIZED = "\"code\":401";
    /**
     * JUnit makes a new instance for each test method, so each test gets its own account name,
     * such as a123456789, and addUser can run in several tests without creating a duplicate
     * account.
     */
    private final String acc = "a" + System.nanoTime();

    /** The answer body; the token goes in as "Bearer token", or as it is when it holds a space. */
    private String run(MockHttpServletRequestBuilder req, Object body, String token) throws Exception {
        if (body != null) {
            req.contentType(MediaType.APPLICATION_JSON).content(objectMapper.writeValueAsString(body));
        }
        if (token != null) {
            // A value such as "Basic ..." keeps its own scheme; a bare JWT gets the Bearer prefix.
            req.header("Authorization", token.contains(" ") ? token : "Bearer " + token);
        }
        return mvc.perform(req).andReturn().getResponse().getContentAsString();
    }

    private String me(String token) throws Exception {
        return run(get("/sys/auth/me"), null, token);
    }

    private String read(String json, String path) {
        // The cast makes Java pick String.valueOf(Object). Left to inference, the generic result
        // could bind to the char[] overload and then fail at run time on a string or a number.
        // Numbers and lists come back as their toString text.
        return String.valueOf((Object) JsonPath.read(json, path));
    }

    /** Adds a user without roles (password Pw@12345) as admin and returns its access token. */
    private String addUser() throws Exception {
        // The user is created through the admin route with no token of its own. Logging in with
        // the same fixed password then yields the new user's access token.
        run(asAdmin(post("/sys/user")), Map.of("userName", "A", "loginAccount", acc, "loginPassword", "Pw@12345", "mail", acc + "@x.org"), null);
        return login(acc, "Pw@12345");
    }

    /** POST /token, or validateUserAccount if no password, with a fresh captcha plus the suffix. */
    private String withCaptcha(String account, String password, String suffix) throws Exception {
        String uuid = read(run(get("/captcha"), null, null), "$.data.uuid");
        // Reads the answer the server stored under auth:kaptcha:<uuid>. A non-empty suffix such as
        // "x" makes the answer wrong on purpose, and an empty one keeps it right.
        String text = tokenContainer.get("auth:kaptcha:" + uuid) + suffix;
        // The password is RSA-encrypted with the public key before it is sent; the account check
        // sends no password at all.
        return password == null ? run(post("/sys/auth/validateUserAccount"), Map.of("loginAccount", account, "uuid", uuid, "captcha", text), null)
                : run(post("/token").param("username", account).param("password", PasswordUtils.encodeRSAPublic(password, RSA_PUBLIC_KEY))
                        .param("uuid", uuid).param("captcha", text), null, null);
    }

    @Test
    void signInAndMe() throws Exception {
        assertThat(read(run(get("/captcha"), null, null), "$.data.img")).startsWith("data:image/png;base64,");
        String me = me(login("admin", "Admin@123"));
        assertThat(read(me, "$.data.loginAccount")).isEqualTo("admin");
        assertThat(read(me, "$.data.permissions")).contains("sys:user:offline");
        // Correct credentials paired with a wrong captcha are still refused.
        assertThat(withCaptcha("admin", "Admin@123", "x")).contains("验证码错误");
        assertThat(signIn("admin", "Wrong@123")).contains("用户名或密码错误").doesNotContain("accessToken");
        assertThat(me(null)).contains(UNAUTHORIZED);
    }

    @Test
    void refreshLogoutAndExpiredTokens() throws Exception {
        String session = signIn("admin", "Admin@123");
        // Refreshing issues a new token pair; the checks below show that the old access token
        // stops working once it has been refreshed.
        String refreshed = run(post("/refreshToken").param("token", read(session, "$.data.refreshToken")), null, null);
        String access = read(refreshed, "$.data.accessToken");
        assertThat(me(read(session, "$.data.accessToken"))).contains(UNAUTHORIZED);
        assertThat(me(access)).contains(OK);
        // Logging out rejects both the access token and the refresh token issued with it, as the
        // next two checks show.
        assertThat(run(post("/logout"), null, access)).contains(OK);
        assertThat(me(access)).contains(UNAUTHORIZED);
        assertThat(run(post("/refreshToken").param("token", read(refreshed, "$.data.refreshToken")), null, null)).contains(UNAUTHORIZED);
        // The token is signed with the service's own secret, so the 401 below comes from its
        // expiry rather than from a bad signature.
        String expired = JwtUtil.createToken("1", AuthServiceImpl.JWT_SECRET, -60);
        assertThat(run(post("/refreshToken").param("token", expired), null, null)).contains(UNAUTHORIZED);
    }

    @Test
    void offlineAndMissingPermission() throws Exception {
        String token = addUser();
        Long id = Long.valueOf(read(me(token), "$.data.userId"));
        // The new user has no roles, so forcing user 1 offline is refused with 403 rather than
        // 401.
        assertThat(run(put("/sys/auth/offline"), new Long[] {1L}, token)).contains("\"code\":403");
        // The admin forces the new user offline by id, and that user's existing token is rejected
        // afterwards.
        assertThat(run(asAdmin(put("/sys/auth/offline")), new Long[] {id}, null)).contains(OK);
        assertThat(me(token)).contains(UNAUTHORIZED);
    }

    @Test
    void apiTokenThroughHttpBasic() throws Exception {
        // Created with the new user's own access token; the reply carries the name and value that
        // are then sent as Basic credentials.
        String created = run(post("/sys/user/token"), Map.of("businessKey", acc), addUser());
        String name = read(created, "$.data.tokenName");
        String basic = basic(name, read(created, "$.data.tokenValue"));
        assertThat(run(get("/sys/dept"), null, basic)).contains(OK);
        // @ss.denyApi() keeps API tokens out of personal endpoints
        assertThat(me(basic)).contains("\"code\":403");
        // A wrong secret is refused at the HTTP status itself, unlike the other checks, which read
        // the code inside the body.
        mvc.perform(get("/sys/dept").header("Authorization", basic(name, "wrong"))).andExpect(status().isUnauthorized());
    }

    private String basic(String name, String value) {
        return "Basic " + Base64.getEncoder().encodeToString((name + ":" + value).getBytes());
    }

    @Test
    void findPasswordByMail() throws Exception {
        addUser();
        assertThat(withCaptcha(acc + "x", null, "")).contains("账号不存在");
        String found = withCaptcha(acc, null, "");
        // Only the first character of the mail's local part stays visible: for the account
        // a123456789 the mail reads a*********@x.org, with 9 stars.
        assertThat(read(found, "$.data.mail")).isEqualTo("a" + "*".repeat(acc.length() - 1) + "@x.org");
        String uid = read(found, "$.data.uid");
        assertThat(run(post("/sys/auth/sendResetPasswordMail").param("uid", uid), null, null)).contains(OK);
        // uid is RSA-encrypted; decrypting it with the private key yields the suffix of the key
        // under which the mailed code is stored.
        String code = tokenContainer.get("auth:remote-kaptcha:" + PasswordUtils.decodeRSAPrivate(uid, RSA_PRIVATE_KEY));
        assertThat(run(post("/sys/auth/kaptcha/valid/remote"), Map.of("uid", uid, "kaptcha", code), null)).contains(acc);
        Map<String, String> find = Map.of("uid", uid, "kaptcha", code, "password", PasswordUtils.encodeRSAPublic("New@12345", RSA_PUBLIC_KEY));
        assertThat(run(post("/sys/auth/findPassword"), find, null)).contains(OK);
        assertThat(signIn(acc, "Pw@12345")).contains("用户名或密码错误");
        assertThat(login(acc, "New@12345")).isNotBlank();
        // Reusing the same code after a successful reset fails, so each mailed code works only
        // once.
        assertThat(run(post("/sys/auth/findPassword"), find, null)).contains("验证码错误");
    }
}
