/*
 * Round-trips strings through encrypt.Encrypt and encrypt.Decrypt. The cases cover digits, ASCII
 * with separators, Chinese text with the word null, and a long string. Every cipher must differ
 * from its input and decrypt back to it exactly.
 */
package edu.branerio.edusanish.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class EncryptTest {

    @Test
    public void decryptGivesBackWhatEncryptHid() {
        String longer = "1001--192.168.100.200--" + "zhangsan".repeat(12);  // codes sum past 10000
        for (String s : new String[] {"123", "1001--0--zhangsan", "张三--192.168.1.2--null", longer}) {
            String cipher = encrypt.Encrypt(s);
            assertNotEquals(s, cipher);
            assertEquals(s, encrypt.Decrypt(cipher));
        }
        // Only the round trip is checked for the empty string, since its cipher is not required to
        // differ from it.
        assertEquals("", encrypt.Decrypt(encrypt.Encrypt("")));
    }
}
