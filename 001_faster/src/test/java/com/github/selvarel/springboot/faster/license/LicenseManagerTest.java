/*
 * Starts the licence auto-configuration with a certificate path that is never created, and checks
 * that verification refuses both that missing file and a file of random bytes, giving false
 * without throwing.
 */
package com.github.selvarel.springboot.faster.license;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.github.selvarel.springboot.faster.license.configuration.LicenseAutoConfiguration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

/**
 * The licence check refuses when there is no certificate and when the certificate is damaged.
 */
class LicenseManagerTest {

    @Test
    void verifyRefusesMissingAndDamagedCertificate(@TempDir Path dir) throws Exception {
        Path damaged = dir.resolve("damaged.lic");
        byte[] bytes = new byte[512];
        // 512 random bytes give a file that exists but cannot be read as a certificate.
        new Random().nextBytes(bytes);
        Files.write(damaged, bytes);

        // none.lic is never written, so the configured certificate is missing.
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(LicenseAutoConfiguration.class))
                .withPropertyValues("spring.license.certificate-file=" + dir.resolve("none.lic"), "spring.license.store-pass=secret1")
                .run(context -> {
                    LicenseManager manager = context.getBean(LicenseManager.class);
                    // The no-argument verify uses the configured path, which does not exist.
                    assertFalse(manager.verify());
                    // The damaged file must also give false rather than an exception.
                    assertFalse(manager.verify(damaged.toString()));
                });
    }
}
