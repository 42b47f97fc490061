/*
 * Checks the OAuth2 authorization server: its discovery metadata, a client-credentials token whose
 * RSA signature checks against the published key set, and a wrong secret being refused. It also
 * shows that the program's own sign-in still works next to it. A token from this server is refused
 * by the program's API with 401, so the two sign-ins stay separate.
 */
package com.github.selvarel.springboot.faster.system.oauth2;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.github.selvarel.springboot.faster.system.SysTestSupport;
import com.jayway.jsonpath.JsonPath;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jwt.SignedJWT;

import org.junit.jupiter.api.Test;

class OAuth2ServerTest extends SysTestSupport {

    /**
     * Must match the secret the server holds for the client faster-client; any other value gets
     * invalid_client.
     */
    private static final String SECRET = "6598069a3002530137fad2cb80469434";

    private String token(String secret) throws Exception {
        // Client credentials go in an HTTP Basic header, and the raw token answer is returned so
        // callers can read either the token or an error.
        return mvc.perform(post("/oauth2/token").with(httpBasic("faster-client", secret)).param("grant_type", "client_credentials"))
                .andReturn().getResponse().getContentAsString();
    }

    @Test
    void metadataAnswers() throws Exception {
        String metadata = mvc.perform(get("/.well-known/oauth-authorization-server")).andReturn().getResponse().getContentAsString();
        // The metadata must point at the token and key-set endpoints.
        assertThat((String) JsonPath.read(metadata, "$.token_endpoint")).endsWith("/oauth2/token");
        assertThat((String) JsonPath.read(metadata, "$.jwks_uri")).endsWith("/oauth2/jwks");
    }

    @Test
    void clientCredentialsTokenIsSignedWithPublishedKey() throws Exception {
        SignedJWT jwt = SignedJWT.parse(JsonPath.read(token(SECRET), "$.access_token"));
        JWKSet keys = JWKSet.parse(mvc.perform(get("/oauth2/jwks")).andReturn().getResponse().getContentAsString());
        // The token header's key id picks the matching RSA key out of the published set.
        RSAKey key = (RSAKey) keys.getKeyByKeyId(jwt.getHeader().getKeyID());
        assertThat(jwt.verify(new RSASSAVerifier(key))).isTrue();
        // With the client-credentials grant the subject is the client id, since no user is
        // involved.
        assertThat(jwt.getJWTClaimsSet().getSubject()).isEqualTo("faster-client");
        // a wrong secret is refused
        assertThat(token("wrong")).contains("invalid_client");
    }

    @Test
    void programSignInStillWorks() throws Exception {
        String me = mvc.perform(asAdmin(get("/sys/auth/me"))).andReturn().getResponse().getContentAsString();
        assertThat((String) JsonPath.read(me, "$.data.loginAccount")).isEqualTo("admin");
        // the authorization server's token is not a sign-in of the program
        String access = JsonPath.read(token(SECRET), "$.access_token");
        String refused = mvc.perform(get("/sys/auth/me").header("Authorization", "Bearer " + access)).andReturn().getResponse().getContentAsString();
        // The program's API answers 401 in the body for this bearer token.
        assertThat(refused).contains("\"code\":401");
    }
}
