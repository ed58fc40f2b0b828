package edu.branerio.edusanish.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class EncryptTest {

    @Test
    public void decryptGivesBackWhatEncryptHid() {
        for (String s : new String[] {"123", "1001--0--zhangsan", "张三--192.168.1.2--null"}) {
            String cipher = encrypt.Encrypt(s);
            assertNotEquals(s, cipher);
            assertEquals(s, encrypt.Decrypt(cipher));
        }
    }
}
