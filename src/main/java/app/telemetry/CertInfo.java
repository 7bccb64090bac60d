/*
 * Parses certificate bytes into issuer, subject, serial number and a Base64 fingerprint. It flags
 * the certificate as debug when the subject mentions debug. It also tracks the distinct device
 * hashes recorded against it and serializes its fields to JSON.
 */
package app.telemetry;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class CertInfo {

    public final String issuer; //来自证书文件
    public final String subject;
    public final String serialNumber;
    public final String fingerprint; //证书摘要
    public final boolean debug;    //debug标识位
    /**
     * Created lazily by recordDevice and null until then, so call recordDevice before seenCount.
     */
    public Set<String> seenHashes = null;

    /**
     * Copies the certificate fields but not seenHashes, so the copy starts with no recorded
     * devices.
     */
    public CertInfo(CertInfo other) {
        issuer = other.issuer;
        subject = other.subject;
        serialNumber = other.serialNumber;
        fingerprint = other.fingerprint;
        debug = other.debug;
    }

    public CertInfo(byte[] certBytes, String f) throws Exception {
        CertificateFactory is509CF = CertificateFactory.getInstance("X509");
        // A supplied fingerprint is kept as given and not checked against certBytes; only null
        // makes it computed from the bytes.
        fingerprint = (f == null) ? computeFingerprint(certBytes) : f;

        X509Certificate x509c = (X509Certificate) is509CF.generateCertificate(new ByteArrayInputStream(certBytes));

        issuer = x509c.getIssuerDN().getName();
        subject = x509c.getSubjectDN().getName();
        serialNumber = x509c.getSerialNumber().toString();

        // Case-insensitive, so a subject such as CN=Android Debug gives true.
        debug = subject.toLowerCase().contains("debug");
    }



    public static String computeFingerprint(byte[] xs) throws Exception {
        byte[] ds = Crypto.digest(xs);

        return Base64.encodeToString(ds, Base64.NO_WRAP);
    }

    //证书指纹
    public String getFingerprint() {
        return fingerprint;
    }

    //记录设备
    public boolean recordDevice(DeviceRecord device) {
        assert device != null;

        if (this.seenHashes == null) {
            this.seenHashes = new HashSet<>();
        }

        // Set semantics: returns false when this hash was already recorded, so a device counts
        // once.
        return this.seenHashes.add(device.hash);
    }


    public Set<String> getSeenHashes() {
        return this.seenHashes;
    }

    public int seenCount() {
        return this.seenHashes.size();
    }

//    描述启用了debug程序的证书
    public boolean isDebug() {
        return this.debug;
    }

    //证书整体转换json
    public JSONObject toJson() throws Exception {
        String mySubj = subject;

        // When subject equals issuer, as in a self-signed certificate, subject is sent as an empty
        // string instead of repeating issuer.
        if(mySubj != null && mySubj.equals(issuer)) {
            mySubj = "";
        }

        return new JSONObject()
                .put("sn", serialNumber)
                .put("subject", mySubj)
                .put("issuer", issuer)
                .put("fingerprint", fingerprint)
                ;


    }


}
