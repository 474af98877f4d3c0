/*
 * Tests for the common helpers: request parameters pick up the token given to RequestData, flat
 * for getParamJava and with the caller's map under "data" for getParamNet. They also check that
 * MD5 gives the lower-case hex digest and that the phone-number and digits-only checks accept and
 * reject the sample strings.
 */
package com.pridanix.ktea

import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.MD5
import com.pridanix.ktea.common.isMobileNumber
import com.pridanix.ktea.common.isOnlyNumbers
import com.pridanix.ktea.net.http.RequestData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CommonTest {

    @Test
    fun paramsCarryTheCurrentToken() {
        RequestData.setToken("t-1")
        assertEquals(mapOf("id" to 7, "token" to "t-1"), DecodeMap1.getParamJava(mutableMapOf("id" to 7)))
        assertEquals(mapOf("token" to "t-1", "data" to mapOf("id" to 7)), DecodeMap1.getParamNet(mutableMapOf("id" to 7)))
    }

    @Test
    fun md5IsTheLowerCaseHexDigest() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", "123456".MD5())
    }

    @Test
    fun mobileNumbersAreElevenDigitsStartingWithOneAndThreeToNine() {
        assertTrue("13800138000".isMobileNumber())
        // Eleven digits but a second digit of 2, so the check must reject it even though the
        // length is right.
        assertFalse("12800138000".isMobileNumber())
        assertFalse("1380013800".isMobileNumber())
        assertFalse("1380013800a".isMobileNumber())
        assertTrue("2024".isOnlyNumbers())
        assertFalse("a2024".isOnlyNumbers())
    }
}
