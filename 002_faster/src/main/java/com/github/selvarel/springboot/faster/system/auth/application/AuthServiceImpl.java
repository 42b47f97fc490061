/*
 * Implements login, session tokens, captchas and password recovery using the user and menu domain
 * services, the auth gateway and a TokenContainer whose entries expire. login and
 * getUserByApiToken load roles, menus and permission codes onto the user. createSessionToken then
 * signs a JWT refresh token and stores a random access token, and refreshSessionToken swaps them
 * after checking the account again. Recovery runs validateUserAccount, sendResetPasswordMail,
 * validateUserRemoteKaptcha and findPassword in turn, passing an RSA-encrypted user id as the uid
 * and a mailed code kept per user id.
 */
package com.github.selvarel.springboot.faster.system.auth.application;

import com.github.selvarel.springboot.faster.common.utils.JwtUtil;
import com.github.selvarel.springboot.faster.kaptcha.Kaptcha;
import com.github.selvarel.springboot.faster.kaptcha.KaptchaProducer;
import com.github.selvarel.springboot.faster.kaptcha.configuration.KaptchaProperties;
import com.github.selvarel.springboot.faster.mail.application.JavaMailService;
import com.github.selvarel.springboot.faster.system.auth.application.dto.FindPasswordRequest;
import com.github.selvarel.springboot.faster.system.auth.application.dto.FindUserByAccountResponse;
import com.github.selvarel.springboot.faster.system.auth.application.dto.LoadUserRequest;
import com.github.selvarel.springboot.faster.system.auth.application.dto.LoginRequest;
import com.github.selvarel.springboot.faster.system.auth.application.dto.OfflineUserRequest;
import com.github.selvarel.springboot.faster.system.auth.application.dto.RefreshTokenRequest;
import com.github.selvarel.springboot.faster.system.auth.application.dto.ValidateAccountRequest;
import com.github.selvarel.springboot.faster.system.auth.application.dto.ValidateUserRemoteKaptchaRequest;
import com.github.selvarel.springboot.faster.system.auth.application.security.MultiLoginParamAuthenticationProvider;
import com.github.selvarel.springboot.faster.system.auth.application.security.TokenExpireProperties;
import com.github.selvarel.springboot.faster.system.auth.domain.MenuDomainService;
import com.github.selvarel.springboot.faster.system.auth.domain.SysUserDetail;
import com.github.selvarel.springboot.faster.system.auth.domain.TokenContainer;
import com.github.selvarel.springboot.faster.system.auth.domain.UserDomainService;
import com.github.selvarel.springboot.faster.system.auth.domain.gateway.AuthCodeDO;
import com.github.selvarel.springboot.faster.system.auth.domain.gateway.AuthGateway;
import com.github.selvarel.springboot.faster.system.menu.application.dto.MenuDetailResponse;
import com.github.selvarel.springboot.faster.util.DateUtil;
import com.github.selvarel.springboot.faster.util.PasswordUtils;

import jakarta.annotation.Resource;
import jakarta.mail.MessagingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AccountExpiredException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * Sessions live in the TokenContainer: "auth:token:{accessToken}" holds the user for the access
 * token lifetime, "auth:refresh:{userId}:{refreshToken}" holds the current access token for the
 * refresh token lifetime, so logout and force offline can end both.
 */
@Service
public class AuthServiceImpl implements AuthService {
    private static final Logger logger = LoggerFactory.getLogger(AuthServiceImpl.class);
    /**
     * The HMAC secret of the refresh JWT, from the system property faster.jwt.secret; RefreshTokenFilter
     * verifies with the same secret.
     */
    public static final String JWT_SECRET = System.getProperty("faster.jwt.secret", "YOUR_JWT_SECRET_KEY");
    /**
     * Key prefixes in the TokenContainer; each entry under them is saved with its own lifetime in
     * seconds.
     */
    private static final String KAPTCHA_KEY = "auth:kaptcha:";
    private static final String TOKEN_KEY = "auth:token:";
    private static final String REFRESH_KEY = "auth:refresh:";
    private static final String REMOTE_KAPTCHA_KEY = "auth:remote-kaptcha:";
    /**
     * Login captchas last 120 seconds and mailed reset codes 600 seconds, shown in the mail as 600
     * / 60 = 10 minutes.
     */
    private static final long KAPTCHA_EXPIRE_SECONDS = 120;
    private static final long REMOTE_KAPTCHA_EXPIRE_SECONDS = 600;

    @Resource
    private UserDomainService userDomainService;
    @Resource
    private MenuDomainService menuDomainService;
    @Resource
    private AuthGateway authGateway;
    @Resource
    private TokenContainer tokenContainer;
    @Resource
    private TokenExpireProperties tokenExpireProperties;
    @Resource
    private PasswordEncoder passwordEncoder;
    @Resource
    private KaptchaProducer kaptchaProducer;
    @Resource
    private KaptchaProperties kaptchaProperties;
    /**
     * Only the reset-password mail needs it; without spring.mail.* that step fails alone.
     */
    @Autowired(required = false)
    private JavaMailService javaMailService;

    /**
     * A wrong account or password gives null. A stopped, locked or expired account is refused
     * only after the password matched, so the answer tells nothing about accounts to a guesser.
     */
    @Override
    public SysUserDetail login(LoginRequest request) {
        SysUserDetail query = new SysUserDetail();
        query.setAccount(request.getLoginAccount());
        SysUserDetail user = userDomainService.queryByAccount(query);
        // The null check comes first, so matches only runs against a stored encoded password and
        // compares the raw input with it.
        if (user == null || !passwordEncoder.matches(request.getLoginPassword(), user.getPassword())) {
            return null;
        }
        if (!user.isEnabled()) {
            throw new DisabledException("账号已停用");
        }
        if (!user.isAccountNonLocked()) {
            throw new LockedException("账号已锁定");
        }
        if (!user.isAccountNonExpired()) {
            throw new AccountExpiredException("账号已过期");
        }
        // Authorities load only for a user who passed every check, and the login time is then set
        // to now.
        loadAuthorities(user);
        userDomainService.updateLoginTime(user.getUserId(), DateUtil.currentDateTime());
        return user;
    }

    @Override
    public SysUserDetail loadUser(LoadUserRequest request) {
        // No status check here: a disabled user still comes back with authorities, and
        // refreshSessionToken does its own checks after calling this.
        SysUserDetail user = userDomainService.queryById(request.getUserId());
        if (user != null) {
            loadAuthorities(user);
        }
        return user;
    }

    /**
     * Roles and menus come from the running, undeleted roles of the user; the menu codes of those
     * menus are the permission codes that @PreAuthorize checks.
     */
    private void loadAuthorities(SysUserDetail user) {
        List<AuthCodeDO> authCodes = authGateway.queryAuthByUserId(user.getUserId());
        // Each row carries a role code and a menu id, either of which may be null. Nulls are
        // dropped and the sets drop repeats, so a menu reached through two roles counts once.
        user.setRoles(authCodes.stream().map(AuthCodeDO::getRoleCode).filter(Objects::nonNull).collect(Collectors.toSet()));
        user.setMenuIds(authCodes.stream().map(AuthCodeDO::getMenuId).filter(Objects::nonNull).collect(Collectors.toSet()));
        Set<String> permissions = new HashSet<>();
        // The whole menu tree is read and walked, so codes of nested menus are found at any depth.
        collectMenuCodes(menuDomainService.queryList(), user.getMenuIds(), permissions);
        user.setPermissions(permissions);
    }

    /**
     * Depth-first walk: a menu's code is added when its id is among the user's menu ids and the
     * code has text. Children are visited whether or not the parent matched, so a granted child
     * under an ungranted parent still counts. A null child list ends that branch.
     */
    private void collectMenuCodes(List<MenuDetailResponse> menus, Set<Integer> menuIds, Set<String> permissions) {
        if (menus == null) {
            return;
        }
        for (MenuDetailResponse menu : menus) {
            if (menuIds.contains(menu.getMenuId()) && StringUtils.hasText(menu.getMenuCode())) {
                permissions.add(menu.getMenuCode());
            }
            collectMenuCodes(menu.getChildren(), menuIds, permissions);
        }
    }

    @Override
    public Map<String, Object> createSessionToken(SysUserDetail loginUser) {
        // The refresh token is a JWT whose subject is the user id as text, signed with JWT_SECRET
        // and lasting the refresh expiry in seconds.
        return saveSession(loginUser, JwtUtil.createToken(String.valueOf(loginUser.getUserId()), JWT_SECRET,
                tokenExpireProperties.getRefreshExpires().toSeconds()));
    }

    private Map<String, Object> saveSession(SysUserDetail user, String refreshToken) {
        // The access token is a random UUID without dashes, 32 hex characters, and is not a JWT.
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        long expires = tokenExpireProperties.getExpires().toSeconds();
        // The refresh token rides on the stored user, so logout can rebuild the refresh key from
        // the access session alone.
        user.setRefreshToken(refreshToken);
        // The access entry lasts getExpires seconds and the refresh entry getRefreshExpires
        // seconds. The refresh entry holds this access token, so refresh and offline can remove
        // it.
        tokenContainer.save(TOKEN_KEY + accessToken, user, expires);
        tokenContainer.save(refreshKey(user.getUserId(), refreshToken), accessToken,
                tokenExpireProperties.getRefreshExpires().toSeconds());
        Map<String, Object> session = new HashMap<>();
        session.put("accessToken", accessToken);
        session.put("refreshToken", refreshToken);
        // expires is the access lifetime in seconds, not a point in time.
        session.put("expires", expires);
        return session;
    }

    private String refreshKey(Long userId, String refreshToken) {
        // User 7 with token abc gives "auth:refresh:7:abc"; the user id in the key lets offline
        // find a user's entries by prefix.
        return REFRESH_KEY + userId + ":" + refreshToken;
    }

    @Override
    public SysUserDetail getUserBySessionToken(String token) {
        return tokenContainer.get(TOKEN_KEY + token);
    }

    /**
     * The old access token ends and the user is read again, so changed rights apply from here.
     * Unless spring.token.refresh-renew is on, the refresh token keeps its first expiry.
     */
    @Override
    public Map<String, Object> refreshSessionToken(RefreshTokenRequest request) {
        String refreshToken = request.getRefreshToken();
        Long userId;
        try {
            // A failed verification or a subject that is not a number returns null rather than
            // throwing.
            userId = Long.valueOf(JwtUtil.verifyToken(refreshToken, JWT_SECRET).getSubject());
        } catch (Exception e) {
            logger.warn("refreshToken无效: {}", e.getMessage());
            return null;
        }
        String key = refreshKey(userId, refreshToken);
        // A valid JWT is not enough: the stored refresh entry must still exist, so a refresh token
        // ended by logout or offline is refused.
        String accessToken = tokenContainer.get(key);
        if (accessToken == null) {
            return null;
        }
        // Both old entries go before the account is checked, so a user found disabled here loses
        // the session as well.
        tokenContainer.remove(TOKEN_KEY + accessToken);
        tokenContainer.remove(key);
        LoadUserRequest loadUserRequest = new LoadUserRequest();
        loadUserRequest.setUserId(userId);
        SysUserDetail user = loadUser(loadUserRequest);
        if (user == null || !user.isEnabled() || !user.isAccountNonLocked() || !user.isAccountNonExpired()) {
            return null;
        }
        user.eraseCredentials();
        // Without renewal the same refresh token is saved again under the same key, now pointing
        // at the new access token.
        if (Boolean.TRUE.equals(tokenExpireProperties.getRefreshRenew())) {
            refreshToken = JwtUtil.createToken(String.valueOf(userId), JWT_SECRET, tokenExpireProperties.getRefreshExpires().toSeconds());
        }
        return saveSession(user, refreshToken);
    }

    @Override
    public SysUserDetail logout(String token) {
        // The user is read before removal, because the refresh key is built from the stored user's
        // id and refresh token.
        SysUserDetail user = tokenContainer.get(TOKEN_KEY + token);
        tokenContainer.remove(TOKEN_KEY + token);
        if (user != null && user.getRefreshToken() != null) {
            tokenContainer.remove(refreshKey(user.getUserId(), user.getRefreshToken()));
        }
        return user;
    }

    /**
     * The captcha text is kept under a new uuid; the client sends both back with the login.
     */
    @Override
    public Map<String, Object> createKaptcha() throws IOException {
        Kaptcha kaptcha = kaptchaProducer.createKaptcha();
        String uuid = UUID.randomUUID().toString();
        // Only the text is stored; the image goes back as a PNG data URL under "img".
        tokenContainer.save(KAPTCHA_KEY + uuid, kaptcha.getText(), KAPTCHA_EXPIRE_SECONDS);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        ImageIO.write(kaptcha.getImage(), "png", image);
        Map<String, Object> result = new HashMap<>();
        result.put("uuid", uuid);
        result.put("img", "data:image/png;base64," + Base64.getEncoder().encodeToString(image.toByteArray()));
        return result;
    }

    /**
     * A captcha is used up by its first check, right or wrong. With spring.kaptcha.enabled=false
     * every input passes.
     */
    @Override
    public boolean validateKaptcha(String inputKey, String sessionKey) {
        // Only an explicit false turns the check off; a null setting leaves it on.
        if (Boolean.FALSE.equals(kaptchaProperties.getEnabled())) {
            return true;
        }
        // A blank input or key fails without touching the store, so the stored captcha stays
        // usable.
        if (!StringUtils.hasText(inputKey) || !StringUtils.hasText(sessionKey)) {
            return false;
        }
        String text = tokenContainer.getAndDel(KAPTCHA_KEY + sessionKey);
        // The input is trimmed and compared without regard to case; the stored text is used as it
        // is.
        return text != null && text.equalsIgnoreCase(inputKey.trim());
    }

    @Override
    public SysUserDetail getUserByApiToken(String appKey, String token) {
        // Unlike login, no password or status check runs here; the user found for the app key and
        // token gets its authorities.
        SysUserDetail user = userDomainService.queryByApiToken(appKey, token);
        if (user != null) {
            loadAuthorities(user);
        }
        return user;
    }

    /**
     * Ends every session of the users, access and refresh token alike.
     */
    @Override
    public void offline(OfflineUserRequest request) {
        for (Long userId : request.getUserIds()) {
            // The prefix ends with ":" so user 1 does not match the keys of user 12.
            for (String key : tokenContainer.getKeysWithPrefix(REFRESH_KEY + userId + ":")) {
                // Each refresh entry holds the access token it last issued; that access session
                // goes first, then the refresh entry.
                String accessToken = tokenContainer.get(key);
                if (accessToken != null) {
                    tokenContainer.remove(TOKEN_KEY + accessToken);
                }
                tokenContainer.remove(key);
            }
        }
    }

    @Override
    public FindUserByAccountResponse validateUserAccount(ValidateAccountRequest request) {
        // validateKaptcha deletes the captcha, so it is used up here as on login.
        if (!validateKaptcha(request.getCaptcha(), request.getUuid())) {
            throw new IllegalArgumentException("验证码错误！");
        }
        SysUserDetail query = new SysUserDetail();
        query.setAccount(request.getLoginAccount());
        SysUserDetail user = userDomainService.queryByAccount(query);
        Assert.notNull(user, "账号不存在");
        // The uid is the user id encrypted with the RSA public key; userByUid later decrypts it
        // with the private key in each recovery step.
        return findUserResponse(user, PasswordUtils.encodeRSAPublic(String.valueOf(user.getUserId()),
                MultiLoginParamAuthenticationProvider.RSA_PUBLIC_KEY));
    }

    /**
     * Mails a code to the user named by the uid (from validateUserAccount or an expired-password
     * login); the code is valid for ten minutes.
     */
    @Override
    public void sendResetPasswordMail(String uid) {
        SysUserDetail user = userByUid(uid);
        // The mail address and the mail service are checked before a code is made, so a failure
        // stores no code.
        Assert.hasText(user.getMail(), "账号未设置邮箱");
        Assert.notNull(javaMailService, "邮件服务未配置");
        String code = kaptchaProducer.createKaptcha().getText();
        // Keyed by user id, not by uid, so a new mail replaces any earlier code for the same user.
        tokenContainer.save(REMOTE_KAPTCHA_KEY + user.getUserId(), code, REMOTE_KAPTCHA_EXPIRE_SECONDS);
        // The callback fills the message; a MessagingException from the helper is rethrown as
        // IllegalStateException.
        javaMailService.send(helper -> {
            try {
                helper.setTo(user.getMail());
                helper.setSubject("找回密码");
                helper.setText("您正在找回账号 " + user.getAccount() + " 的密码，验证码：" + code + "，"
                        + REMOTE_KAPTCHA_EXPIRE_SECONDS / 60 + "分钟内有效。");
            } catch (MessagingException e) {
                throw new IllegalStateException(e);
            }
        });
        logger.info("找回密码邮件已发送, userId: {}", user.getUserId());
    }

    /**
     * A right code stays for findPassword; a wrong one is dropped, so a new mail is needed.
     */
    @Override
    public FindUserByAccountResponse validateUserRemoteKaptcha(ValidateUserRemoteKaptchaRequest request) {
        SysUserDetail user = userByUid(request.getUid());
        String key = REMOTE_KAPTCHA_KEY + user.getUserId();
        String code = tokenContainer.get(key);
        // A missing stored code and a wrong input end the same way; the input is trimmed and
        // compared without regard to case.
        if (code == null || !code.equalsIgnoreCase(request.getKaptcha().trim())) {
            tokenContainer.remove(key);
            throw new IllegalArgumentException("验证码错误！");
        }
        // The same uid goes back so the client can pass it on to findPassword.
        return findUserResponse(user, request.getUid());
    }

    /**
     * The mailed code is used up here; the new password comes RSA-encrypted like the login
     * password.
     */
    @Override
    public void findPassword(FindPasswordRequest request) {
        SysUserDetail user = userByUid(request.getUid());
        // getAndDel removes the code before the check, so each code allows one try here, right or
        // wrong.
        String code = tokenContainer.getAndDel(REMOTE_KAPTCHA_KEY + user.getUserId());
        if (code == null || !code.equalsIgnoreCase(request.getKaptcha().trim())) {
            throw new IllegalArgumentException("验证码错误！");
        }
        String password;
        try {
            // A decryption failure becomes a plain argument error. The code is already spent, so a
            // new mail is needed to try again.
            password = PasswordUtils.decodeRSAPrivate(request.getPassword(), MultiLoginParamAuthenticationProvider.RSA_PRIVATE_KEY);
        } catch (Exception e) {
            throw new IllegalArgumentException("密码格式错误");
        }
        // The decrypted password is handed to changePassword as it is.
        userDomainService.changePassword(user.getUserId(), password);
        logger.info("密码已找回, userId: {}", user.getUserId());
    }

    /**
     * The uid is the user id encrypted with the RSA public key. A form-encoded "+" arrives as a
     * space, which Base64 never holds, so it is put back.
     */
    private SysUserDetail userByUid(String uid) {
        Long userId;
        try {
            // A decryption error and a result that is not a number both end as the same argument
            // error.
            userId = Long.valueOf(PasswordUtils.decodeRSAPrivate(uid.replace(' ', '+'), MultiLoginParamAuthenticationProvider.RSA_PRIVATE_KEY));
        } catch (Exception e) {
            throw new IllegalArgumentException("无效的用户标识");
        }
        SysUserDetail user = userDomainService.queryById(userId);
        Assert.notNull(user, "账号不存在");
        return user;
    }

    /**
     * Builds the reply shared by the recovery steps from the uid, the account and the masked mail;
     * a null mail stays null.
     */
    private FindUserByAccountResponse findUserResponse(SysUserDetail user, String uid) {
        FindUserByAccountResponse response = new FindUserByAccountResponse();
        response.setUid(uid);
        response.setLoginAccount(user.getAccount());
        // Only the first letter of the mailbox name stays readable: "alice@x.com" gives "a****@x.com".
        response.setMail(user.getMail() == null ? null : user.getMail().replaceAll("(?<=.)[^@](?=[^@]*@)", "*"));
        return response;
    }
}
