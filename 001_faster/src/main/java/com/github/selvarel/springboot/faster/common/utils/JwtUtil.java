package com.github.selvarel.springboot.faster.common.utils;

import java.util.Date;
import java.util.UUID;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;

/**
 * JSON Web Tokens signed with HMAC SHA-256 under a shared secret.
 */
public class JwtUtil {

    /**
     * A token for the subject that expires after the given number of seconds. A random token id
     * keeps two tokens of one subject issued in the same second apart.
     */
    public static String createToken(String subject, String secret, long expireSeconds) {
        // Issued-at and expiry come from one clock reading, so expiry minus issued-at is exactly
        // expireSeconds. The millisecond product is computed as a long.
        long now = System.currentTimeMillis();
        return JWT.create()
                .withSubject(subject)
                .withJWTId(UUID.randomUUID().toString())
                .withIssuedAt(new Date(now))
                .withExpiresAt(new Date(now + expireSeconds * 1000))
                .sign(Algorithm.HMAC256(secret));
    }

    /**
     * Checks the signature and expiry; a forged, malformed or expired token throws
     * {@link com.auth0.jwt.exceptions.JWTVerificationException}.
     */
    public static JwtPayload verifyToken(String token, String secret) {
        // Needs the same secret that signed the token. Changing the secret invalidates every token
        // issued before.
        DecodedJWT jwt = JWT.require(Algorithm.HMAC256(secret)).build().verify(token);
        // Only the subject is kept; the token id and dates are dropped here.
        return new JwtPayload(jwt.getSubject());
    }

    /**
     * The claims read from a verified token.
     */
    public static class JwtPayload {

        private final String subject;

        public JwtPayload(String subject) {
            this.subject = subject;
        }

        public String getSubject() {
            return subject;
        }
    }
}
