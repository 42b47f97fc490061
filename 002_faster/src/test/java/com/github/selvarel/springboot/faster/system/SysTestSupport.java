package com.github.selvarel.springboot.faster.system;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.system.auth.application.security.MultiLoginParamAuthenticationProvider;
import com.github.selvarel.springboot.faster.system.auth.domain.TokenContainer;
import com.github.selvarel.springboot.faster.util.PasswordUtils;
import com.jayway.jsonpath.JsonPath;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Base of the program's MockMvc tests: one shared context started through the main class, behind
 * the licence check, and a sign-in the way a client does it (captcha, RSA-encrypted password).
 */
@SpringBootTest(classes = FasterSystemApplication.class, properties = "spring.license.startup=false")
@AutoConfigureMockMvc
public abstract class SysTestSupport {

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected ObjectMapper objectMapper;

    @Autowired
    protected TokenContainer tokenContainer;

    /** Signs in through GET /captcha and POST /token; returns the JSON body of the token answer. */
    protected String signIn(String account, String password) throws Exception {
        // A new captcha per sign-in, since its text is read back once under its uuid.
        String captcha = mvc.perform(get("/captcha")).andReturn().getResponse().getContentAsString();
        String uuid = JsonPath.read(captcha, "$.data.uuid");
        // Takes the expected captcha text from the token store under the same key the server uses,
        // so the test never reads the image.
        String text = tokenContainer.get("auth:kaptcha:" + uuid);
        // The password goes out RSA-encrypted with the public key, the way a client sends it.
        return mvc.perform(post("/token").param("username", account)
                .param("password", PasswordUtils.encodeRSAPublic(password, MultiLoginParamAuthenticationProvider.RSA_PUBLIC_KEY))
                .param("uuid", uuid).param("captcha", text))
                .andReturn().getResponse().getContentAsString();
    }

    /** The access token of a fresh sign-in. */
    protected String login(String account, String password) throws Exception {
        // A failed sign-in answer has no access token, so the read fails here rather than at the
        // request that uses it.
        return JsonPath.read(signIn(account, password), "$.data.accessToken");
    }

    /** The request, signed in as the seeded administrator. */
    protected MockHttpServletRequestBuilder asAdmin(MockHttpServletRequestBuilder request) throws Exception {
        // Signs in again on every call, each costing a captcha and a new token.
        return request.header("Authorization", "Bearer " + login("admin", "Admin@123"));
    }

    /** The administrator's access token, signed in once per test. */
    private String adminToken;

    /** The answer body of the request, with the body (if any) as JSON, sent as the seeded administrator. */
    protected String run(MockHttpServletRequestBuilder request, Object body) throws Exception {
        // The content type is set only with a body, so a request without one carries none.
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(objectMapper.writeValueAsString(body));
        }
        // Reused for later calls on the same instance; JUnit creates a new instance for each test
        // by default, so each test signs in once.
        adminToken = adminToken == null ? login("admin", "Admin@123") : adminToken;
        return mvc.perform(request.header("Authorization", "Bearer " + adminToken)).andReturn().getResponse().getContentAsString();
    }
}
