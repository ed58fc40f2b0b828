/*
 * Makes a string reversible but unreadable, and each call gives different output because it uses
 * random keys and the current time. Encrypt Base64-encodes the input's bytes. pri_Encrypt then
 * puts a six-digit seconds code in front and appends the sum of the character codes. It moves
 * characters around under key row E2, substitutes them through key row E1, and writes both keys as
 * the first two characters. Decrypt reads those two keys back, undoes the substitution and then
 * the shuffle, works out how many digits the sum has, strips the sum and the prefix, and
 * Base64-decodes what remains.
 */
package edu.branerio.edusanish.utils;

import java.util.Date;
import java.util.Random;

public class encrypt {

	/**
	 * Math.random() is scaled by RAND_MAX/(RAND_MAX+1) so the product stays below 50, which keeps
	 * each key in 1..50.
	 */
	private final static double RAND_MAX = 32767;
	/**
	 * Row 0 is the reference alphabet. A row chosen by E1 gives the substitute character at the
	 * same index. The character codes of a row chosen by E2 decide the shuffle positions. Both
	 * directions must index this same table.
	 */
	private final static String[] ENC_TABLE = {
	"-/0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_!abcdefghijklmnopqrstuvwxyz",
	"tnmWkUJlYHfjdiyu_V58hDr!pcb6XAzSTFLRw73G9O2vMg0Q/EK4ZxeNC1BqsIPao-",
	"qxZLKTD4w8gEv/os3FlfQu1GN2OYRd-zSV!APHU5jbkIp0mXn_rJ7aMcyWiCBh69et",
	"Ca7!rSuJPf0_IneBUV4gXsW5ckbwAvt-zFGd68TlEOKhNmZRx31DH9p2oL/yiQYjMq",
	"y9HG1zsD6gm3hxMiTFJ0RBLl2KOPdIqt-V5vYfS4_brQcZ7AaUWu8jNke!no/XwEpC",
	"oj85W-BuY0ZUQap/SVDmAi!4krb6vhCqtFlIwgzJ3O1X27Hd9TLsfEcKMGxenRP_Ny",
	"eEflLtiswm7TX9NnzFuZd/GJK1OYIQyCqV4hP0-DUbWRkH8vjS!Bg_2rp5aMxA63co",
	"M_g4!q/BPZHSRjcx-Vs7vn5DrWbwhXoyCFJQ6mtuTOLAK8fIEzGi03k1Nl9padYU2e",
	"p30JGCni678zAE2atFBHIxlu1LOPQReoyVDXYZqsSb!drfgh_-5/mUKWc4jN9vwTkM",
	"NUmD5yx/YHf-d_k9qVi8ha4sW!b6XAMeoFuRw7CBzOGv1g0Q3tlnZTrL2JEcjIPSKp",
	"cTZuloanw8gtv3KjCF/fQ9JBLGOYRdpMeVsAPHyi-b5IW0mXUq4x7S1!kD_2Eh6zrN",
	"2S7s4e9xPf0qIUrEyVngXjDi!5bwAvNpMFBd68o/tOlhLmZRTCJaHzWGKu3k_QY-1c",
	"kzHBJMja6gmChT1_oFx0REu/GlOPdIcNpVivYfenqb4Q!Z7ASyD98-L5rsUK3XwtW2",
	"K-8iDpE9Y0ZyQSW3eVamA_sn54b6vh2cNF/IwgMxCOJXG7Hdzoujft!l1BTrURPqLk",
	"rtf/uN_jwm7oXzLUMF9Zd3BxlJOYIQk2cVnhP0paybDR5H8v-esEgqG4WiS1TA6C!K",
	"1qgnsc3EPZHeR-!TpVj7vUia4DbwhXKk2FxQ6mN9oOuAl8fItMB_0C5JL/zWSdYyGr",
	"WC0xB2U_678MAtGSNFEHIT/9JuOPQRrKkVaXYZcjebsd4fghqpi3mylD!n-Lzvwo51",
	"LymaikT3YHfpdq5zcV_8hSnjDsb6XA1rKF9Rw72EMOBvJg0QCN/UZo4uGxt!-IPelW",
	"!oZ9/KSUw8gNvCl-2F3fQzxEuBOYRdW1rVjAPHk_pbiID0mXycnT7eJs5aqGth6M4L",
	"Ge7jnrzTPf0cIy4tkVUgX-a_sibwAvLW1FEd68K3NO/humZRo2xSHMDBl9C5qQYpJ!",
	"5MHEx1-S6gm2hoJqKFT0Rt93B/OPdI!LWV_vYfrUcbnQsZ7Aekaz8pui4jylCXwNDG",
	"lp8_aWtzY0ZkQeDCrVSmAqjUinb6vhG!LF3Iwg1T2OxXB7HdMK9-fNs/JEo4yRPcu5",
	"4Nf39Lq-wm7KXMuy1FzZdCET/xOYIQ5G!VUhP0WSkbaRiH8vprjtgcBnD_eJoA62sl",
	"JcgUj!CtPZHrRpsoWV-7vy_SnabwhXl5GFTQ6mLzKO9A/8fIN1Eq02ixu3MDedYkB4",
	"D20TEGyq6781ANBeLFtHIo3zx9OPQR4l5VSXYZ!-rbjdnfghcW_Cmk/asUpuMvwKiJ",
	"ukmS_5oCYHfWdciM!Vq8heU-ajb6XAJ4lFzRw7Gt1OEvxg0Q2L3yZKn9BTNspIPr/D",
	"sKZz3leyw8gLv2/pGFCfQMTt9EOYRdDJ4V-APH5qWb_Ia0mXk!Uo7rxjiScBNh61nu",
	"Br7-U4MoPf0!IknN5VygXpSqj_bwAvuDJFtd68lCLO3h9mZRKGTeH1aE/z2icQYWxs",
	"i1HtTJpe6gmGhKxclFo0RNzCE3OPdIsuDVqvYf4y!bUQjZ7Ar5SM8W9_n-k/2XwLaB",
	"/W8qSDNMY0Z5Qra24VemAc-y_Ub6vhBsuFCIwgJoGOTXE7Hd1lzpfLj3xtKnkRP!9i",
	"nLfCzucpwm7lX19kJFMZd2to3TOYIQiBsVyhP0De5bSR_H8vW4-Ng!EUaqrxKA6Gj/",
	"x!gy-s2NPZH4RWjKDVp7vkqeUSbwhX/iBFoQ6muMlOzA38fILJtc0G_T9C1ardY5En",
	"aG0otBkc678JALEruFNHIKCMTzOPQRn/iVeXYZsp4b-dUfgh!Dq2m53SjyW91vwl_x",
	"95meqiK2YHfDd!_1sVc8hrypS-b6XAxn/FMRw7BNJOtvTg0QGuCkZlUzEoLjWIP43a",
	"jlZMC/rkw8guvG3WBF2fQ1oNztOYRdaxnVpAPHicDbqIS0mX5syK74T-_e!ELh6JU9",
	"E47pyn1KPf0sI5ULiVkgXWec-qbwAv9axFNd68/2uOChzmZRlBorHJSt3MG_!QYDTj",
	"_JHNoxWr6gmBhlT!/FK0RLM2tCOPdIj9aVcvYfnksbyQ-Z7A4ie18DzqUp53GXwuSE",
	"3D8ceaL1Y0ZiQ4SGnVrmA!pkqyb6vhEj9F2IwgxKBOoXt7HdJ/MWfu-CTNlU5RPsz_",
	"Uuf2M9!Wwm7/XJz5xF1ZdGNKCoOYIQ_EjVkhP0aribeRqH8vDnpLgstySc4TlA6B-3",
	"TsgkpjGLPZHnRD-laVW7v5cryebwhX3_EFKQ6m91/OMAC8fIuxN!0Bqoz2JS4dYitU",
	"SB0KNE5!678xAut49FLHIl21oMOPQRU3_VrXYZjWnbpdyfghsacGmiCe-kDzJvw/qT",
	"zimrc_lGYHfadsqJjV!8h4kWepb6XATU3F1Rw7ELxONvog0QB925Z/yMtKu-DIPnCS",
	"-/Z12345w8g9vBCDEFGfQJKLMNOYRdSTUVWAPH_!abcIe0mXijkl7nopqrstuh6xyz",
	"tn7WkUJlPf0jIiyu_V5gXDr!pcbwAvzSTFLd683G9O2hMmZR/EK4HxeNC1BqsQYao-",
	"qxHLKTD46gmEh/os3Fl0Ru1GN2OPdI-zSV!vYfU5jbkQpZ7An_rJ8aMcyWiCBXw9et",
	"Ca8!rSuJY0Z_QneBUV4mAsW5ckb6vht-zFGIwgTlEOKXN7Hdx31Df9p2oL/yiRPjMq",
	"y9fG1zsDwm73XxMiTFJZdBLl2KOYIQqt-V5hP0S4_brRcH8vaUWugjNke!no/A6EpC",
	"ojg5W-BuPZHURap/SVD7vi!4krbwhXCqtFlQ6mzJ3O1A28fI9TLs0EcKMGxendY_Ny",
	"eE0lLtis678TA9NnzFuHI/GJK1OPQRyCqV4XYZ-DUbWdkfghjS!Bm_2rp5aMxvw3co",
	"M_m4!q/BYHfSdjcx-Vs8hn5DrWb6XAoyCFJRw7tuTOLvKg0QEzGiZ3k1Nl9paIPU2e",
	"p3ZJGCniw8gzvE2atFBfQxlu1LOYRdeoyVDAPHqsSb!Ir0mX_-5/7UKWc4jN9h6TkM"
	};
    
    /**
     * Returns two key characters followed by the scrambled prefix, input and sum, all of the same
     * length. Returns "" when the input is empty.
     */
    private static String pri_Encrypt(String sSrc){
        Date  aDate = new Date();
        // getSeconds() gives the seconds within the current minute, 0 to 59, so the prefix carries
        // no more of the time than that.
        String sResult = Long.toString(aDate.getSeconds());
        StringBuffer aStr = new StringBuffer(sResult);
        
        // zero-pad the seconds prefix (the loop bound shrinks as it grows)
        if (sResult.length() < 10){
            // As traced, "7" becomes "000007" and "42" becomes "000042". The prefix always ends up
            // six characters long, which is what the decrypt side strips with substring(6, ...).
            for(int n=0;n<10 - sResult.length();n++){
                aStr = new StringBuffer("0");
                aStr.append(sResult);
                sResult = aStr.toString();
            }
        }
        
        String sInput = sSrc;
        // aStr still holds the padded prefix, so sSrc becomes that prefix followed by the input.
        sSrc = aStr.append(sSrc).toString();
        long sec = aDate.getTime()/1000000;
        new Random(sec);
        
        // Math.random() is below 1, so the scaled value lies in [0, 50), the cast gives 0..49, and
        // adding 1 gives keys 1..50.
        int E1 = (int)(Math.random() * RAND_MAX / (RAND_MAX + 1) * 50) + 1;
        int E2 = (int)(Math.random() * RAND_MAX / (RAND_MAX + 1) * 50) + 1;
        if (sInput.length()==0) return "";
        int count = 0;
        while ( (E1 > 50 || E2 > 50 || E1 < 0 || E2 < 0) && count <= 5){
        	E1 = (int)(Math.random() * RAND_MAX / (RAND_MAX + 1) * 50) + 1;
            E2 = (int)(Math.random() * RAND_MAX / (RAND_MAX + 1) * 50) + 1;
            count++;
        }
        
        if (count > 5) return "";
        
        // checksum: sum of all character codes, appended as at least 4 digits
        int i =sSrc.length();
        int nSecCode=0;
        // The sum covers the prefix and the input but not the sum's own digits, matching what
        // pri_Decrypt adds up before the trailing digits.
        while (i>0){
            int k = sSrc.charAt(i-1);
            nSecCode+=k;
            i--;
        } 
        sResult = Integer.toString(nSecCode);
        aStr = new StringBuffer(sResult);
        // The six prefix digits each have a code of at least 48, so the sum is at least 288. The
        // padding therefore only ever meets three-digit sums and turns them into four digits, for
        // example 288 into "0288".
        if(sResult.length() < 4){
            for(int n=0;n< 4 - sResult.length();n++){
                aStr = new StringBuffer("0");
                aStr.append(sResult);
                sResult = aStr.toString();
            }
        }

        aStr =  new StringBuffer(sSrc);
        sSrc = aStr.append(sResult).toString();
	
        // shuffle: move the character selected by each key char to the end
        int imax = ENC_TABLE[E2].length();
        // imod is fixed here and stays valid for the whole loop, since each step only moves a
        // character and never changes the length.
        int imod = sSrc.length();
        i =0;
        while (i<imax){
        	int a = ENC_TABLE[E2].charAt(i);
        	// For example, with sSrc "ABCD" and a key character of code 65, iStart is 65 % 4 = 1.
        	// The 'B' at index 1 is removed and appended, giving "ACDB".
        	int iStart = a % imod;
        	StringBuffer s1;
        	if (iStart != 0) {
                s1 = new StringBuffer(sSrc.substring(0,iStart));
            }
        	else{
        		s1 = new StringBuffer("");
        	}
        	
        	s1.append(sSrc.substring(iStart+1));
        	s1.append(sSrc.substring(iStart,iStart+1));
        	sSrc = s1.toString();
            i++;
        } 

        // substitute through table E1
        aStr = new StringBuffer("");
        int k = 0;
        // Each character found in row 0 is replaced by the character at the same index in row E1.
        // Characters absent from row 0 are copied unchanged, so the length stays the same.
        while ((k >= 0) && (k<imod)){
        	char ch = sSrc.charAt(k);
        	Character c = new Character(ch);
        	
        	String s = c.toString();
        	int idx = ENC_TABLE[0].indexOf(s); 
            if ( idx != -1)
                ch =ENC_TABLE[E1].charAt(idx);
            aStr.append(ch);
            k++;
        }
        
        sResult = aStr.toString();

        // The keys are stored as characters by adding 64, so E1 = 3 is written as 'C' and E2 = 50
        // as 'r'.
        E1 = E1 + 64;
        aStr = new StringBuffer();
        aStr.append((char)E1);
        E2 = E2 + 64;
        aStr.append((char)E2);
        aStr.append(sResult);

        sResult = aStr.toString();
        return sResult;
    }

    /**
     * Undoes pri_Encrypt step by step in reverse order. Returns "" when the header is too short or
     * a key decodes outside 1..50.
     */
    private static String pri_Decrypt(String sSrc){
        if (sSrc.length() < 2) return "";
    	int E1 = sSrc.charAt(0) - 64;
    	int E2 = sSrc.charAt(1) - 64;
    	String sResult;
        // The range check matches the 1..50 range the encrypt side draws, so any header character
        // outside 'A' (65) to 'r' (114) is rejected.
        if (!(E1 >= 1 && E1 <= 50 && E2 >= 1 && E2 <= 50)) return "";
        sSrc = sSrc.substring(2);

        int imod = sSrc.length();
        StringBuffer aStr = new StringBuffer("");
        int k = 0;
        
        
        while ((k >= 0) && (k<imod)){
        	char ch = sSrc.charAt(k);
        	Character c = new Character(ch);
        	String s = c.toString();
        	// indexOf in row E1 finds where the encrypt side picked the character, and row 0 at
        	// that index restores it.
        	int idx = ENC_TABLE[E1].indexOf(s); 
            if ( idx != -1 )
                ch = ENC_TABLE[0].charAt(idx);
            aStr.append(ch);
            k++;
        }
        sResult = aStr.toString();      

        // undo the shuffle in reverse order
        imod = sResult.length();
        int i = ENC_TABLE[E2].length()-1;
        // The key characters are walked from last to first so that each step undoes the matching
        // encrypt step. Each step works on the same length, and the length gives the same iStart.
        while (i>=0){
        	int a = ENC_TABLE[E2].charAt(i);
        	int iStart = a % imod;
        	StringBuffer s1;
        	if (iStart != 0) {
                s1 = new StringBuffer(sResult.substring(0,iStart));
            }
        	else{
        		s1 = new StringBuffer("");
        	}
        	
        	// The moved character is now the last one, and it is put back at iStart. For "ACDB"
        	// with code 65, iStart is 1, so 'B' goes back to index 1 and gives "ABCD".
        	s1.append(sResult.charAt(imod-1));
        	s1.append(sResult.substring(iStart,imod-1));
        	sResult = s1.toString();
            i--;
        } 

        imod = sResult.length();
        // 校验码至少4位：字符码之和到10000及以上时更长
        int nSecCode = 0;
        // Starts by assuming the sum has four digits and adds up everything in front of them.
        for (int n = 0; n < imod - 4; n++) {
            nSecCode += sResult.charAt(n);
        }
        int nDigits = 4;
        // For example, if the characters before the last four add up to 10000 or more, the sum
        // must have had five digits. The character at imod-5 then belongs to the sum, so it is
        // subtracted, and the total is tested again against 100000.
        while (nSecCode >= Math.pow(10, nDigits)) {
            nSecCode -= sResult.charAt(imod - nDigits - 1);
            nDigits++;
        }
        aStr= new StringBuffer(sResult.substring(0,imod - nDigits));

        // 去掉6位时间码和末尾校验码
        sResult = aStr.substring(6,imod - nDigits);
        return sResult;
    }
    
    /**
     * The input is turned into bytes with the platform default charset and Base64-encoded before
     * scrambling. Decrypt reverses this with the same default charset.
     */
    public static String Encrypt(String sSrc){
    	String r = Base64.encodeBytes(sSrc.getBytes());
        return pri_Encrypt(r);
    }

    /**
     * Reverses Encrypt: it unscrambles first, then Base64-decodes, then builds a String from the
     * bytes.
     */
    public static String Decrypt (String sSrc){
        String sTemp = pri_Decrypt(sSrc);
        byte[] aData = Base64.decode(sTemp);
        return new String(aData);
    }
    
	/**
	 * Runs a round trip on "123" and prints the plain text, the UTF-8 re-decoded text, the
	 * encrypted form and the decrypted result.
	 */
	public static void main(String[] args) {
        new encrypt();
        String sText = "123";
        System.out.println(sText);
        String sEncryptText = encrypt.Encrypt(sText);
        try {
            byte[] utf8Bytes = sText.getBytes("UTF-8");
            String utf8Text = new String(utf8Bytes);
            System.out.println(utf8Text);
        } catch (Exception e) {
        }
        System.out.println(sEncryptText);
        sText = encrypt.Decrypt(sEncryptText);
        System.out.println(sText);

	}

}
