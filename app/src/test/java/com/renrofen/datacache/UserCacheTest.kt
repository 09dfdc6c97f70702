package com.renrofen.datacache

import org.robolectric.RuntimeEnvironment
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.gson.Gson
import com.renrofen.libs.Libs
import com.renrofen.n1.storage.StorageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserCacheTest {

    private fun token(json: String) = Gson().fromJson(json, TencentAccessInfo.OwnerToken::class.java)

    @Test
    fun loginTokenIsStoredReadAndCleared() {
        Libs.init(RuntimeEnvironment.getApplication(), "key", "channel", "flavor",
            false, false, "client", "", "", false)
        val user = StorageManager.getEditor()
        user.saveToken(token("""{"access_token":"tk1","refresh_token":"rt1","expires_in":7200,
            "create_time":1000000,"user_id":42,"source_name":"wx"}"""))
        assertEquals("tk1", user.getToken())
        assertEquals("42", StorageManager.getInstance().getUserId())
        assertEquals(1000000L + 7200L * 1000, user.getExpireTime())
        assertEquals("wx", user.getRegistrationSource())

        // a refresh without user id or source keeps the earlier ones
        user.saveToken(token("""{"access_token":"tk2","expires_in":60,"create_time":5,"user_id":0}"""))
        assertEquals("tk2", user.getToken())
        assertEquals("42", user.getUserId())
        assertEquals("wx", user.getRegistrationSource())

        assertFalse(user.isVip())
        user.setPaid(true)
        assertTrue("a paid user counts as vip", user.isVip())

        user.clearToken()
        assertEquals("", user.getToken())
        assertEquals("", user.getUserId())
        assertFalse("logout drops the paid flag", user.isVip())
    }
}
