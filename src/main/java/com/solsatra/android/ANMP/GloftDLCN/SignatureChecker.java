/*
 * Reports, as strings, facts about how the installed app was signed and installed, chosen by an
 * integer code in getCertificate. The choices are a hex digest of the first signing certificate
 * under MD5, SHA1 or SHA256, that certificate's raw bytes in Base64, or the installer package
 * name. getCertificate stores the given Context in a static field that getInstallerPackage reads
 * later, so that path needs getCertificate to have run first. Caught failures leave a result null,
 * and each lookup returns that as the text "null". An unknown code returns an empty string.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.Base64Coder;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureChecker {

    public static final int SIG_MD5 = 0;
    public static final int SIG_SHA1 = 1;
    public static final int SIG_SHA256 = 2;
    public static final int SIG_PEM = 3;
    public static final int SIG_INS = 4;
    public static final String CERTIFICATE_MD5 = "MD5";
    public static final String CERTIFICATE_SHA1 = "SHA1";
    public static final String CERTIFICATE_SHA256 = "SHA256";

    private static Context context;

    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // toHexString widens the byte to an int with sign extension, so -85 becomes "ffffffab"
            // and is cut to its last two digits, "ab". A value of 5 gives "5" and is padded to
            // "05".
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1)
                h = "0" + h;
            if (l > 2)
                h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1))
                str.append(':');
        }
        // The colons added above are stripped here, so bytes 0x0A and 0xAB give "0AAB". The output
        // always has two uppercase digits per byte, so a SHA256 digest gives 64 characters.
        return str.toString().replaceAll(":", "");
    }

    public static String getCertificate(Context ctx, int type) {
        // Kept in the static field for getInstallerPackage, which reads it instead of taking a
        // parameter.
        context = ctx;

        switch (type) {
            case SIG_MD5:
                return getCertificateFingerprint(CERTIFICATE_MD5);
            case SIG_SHA1:
                return getCertificateFingerprint(CERTIFICATE_SHA1);
            case SIG_SHA256:
                return getCertificateFingerprint(CERTIFICATE_SHA256);
            case SIG_PEM:
                return getPemCertificate();
            case SIG_INS:
                return getInstallerPackage();
            default:
                return "";
        }
    }

    public static String getCertificateFingerprint(String alg) {
        String fingerprint = null;
        try {
            // Only the first entry of the signature array is used, and any further signers are
            // ignored.
            byte[] fb = SUtils.GetSignatures()[0].toByteArray();
            ByteArrayInputStream is = new ByteArrayInputStream(fb);
            CertificateFactory certFactory = null;
            try {
                certFactory = CertificateFactory.getInstance("X509");
            } catch (CertificateException e) {
            }
            X509Certificate cert = null;
            try {
                cert = (X509Certificate) certFactory.generateCertificate(is);
            } catch (CertificateException e) {
            }
            try {
                MessageDigest md = MessageDigest.getInstance(alg);
                // The digest covers the DER encoding of the whole certificate, not only its public
                // key.
                byte[] puc = cert.getEncoded();
                md.update(puc);
                byte[] digest = md.digest();
                fingerprint = byte2HexFormatted(digest);
            } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            }

        } catch (PackageManager.NameNotFoundException e) {
        }
        // Returning the text "null" gives callers a non-null string even when a step failed.
        return (fingerprint == null) ? "null" : fingerprint;
    }

    public static String getPemCertificate() {
        String pem = null;
        try {
            byte[] rawCert = SUtils.GetSignatures()[0].toByteArray();
            // This is the Base64 of the raw certificate bytes alone; no header or footer lines are
            // added here.
            pem = new String(Base64Coder.encode(rawCert));
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (pem == null) ? "null" : pem;
    }

    public static String getInstallerPackage() {
        String installer = null;
        // API 30 (R) and later read InstallSourceInfo, while older releases use
        // getInstallerPackageName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // The PackageManager comes from the stored context, but the package name comes
                // from the application context in SUtils.
                InstallSourceInfo source = context.getPackageManager().getInstallSourceInfo(SUtils.getApplicationContext().getPackageName());
                installer = source.getInstallingPackageName();
            } catch (PackageManager.NameNotFoundException e) {
            }
        } else {
            installer = context.getPackageManager().getInstallerPackageName(SUtils.getApplicationContext().getPackageName());
        }
        // A package with no recorded installer also yields "null".
        return (installer == null) ? "null" : installer;
    }

}
