package com.midario.plugin.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class PinEncryptorTest {

    @Test
    public void pinBlockDecryptsToPinXorPan() throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SessionCipher.KEY, "DES"));
        byte[] block = cipher.doFinal(Base64.decode(PinEncryptor.encryptPin(null, "123456", "6222021234567890123"), 0));
        byte[] pan = SessionCipher.fromHex("0000123456789012");
        for (int i = 0; i < block.length; i++)
            block[i] ^= pan[i];
        assertEquals("06123456ffffffff", SessionCipher.toHex(block));
    }

    @Test
    public void rejectsLongPinAndShortPan() throws Exception {
        String[][] cases = {{"1234567890123", "6222021234567890123"}, {"123456", "622202123456"}};
        for (String[] pinAndPan : cases) {
            try {
                PinEncryptor.encryptPin(null, pinAndPan[0], pinAndPan[1]);
                fail("accepted PIN " + pinAndPan[0] + " with PAN " + pinAndPan[1]);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
