package com.renrofen.user.room

import androidx.room.Room
import com.renrofen.user.room.entity.UserEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The saved accounts: the app's Room database (UserDataBase_Impl) and its user DAO. */
@RunWith(RobolectricTestRunner::class)
class UserDataBaseTest {

    private fun user(id: String, time: Long, login: Boolean) = UserEntity().apply {
        userId = id; name = "user $id"; lastLoginTime = time; isLogin = login
    }

    @Test
    fun accountsAreKeptOncePerUserNewestFirstAndLoggedOutTogether() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UserDataBase::class.java).build()
        val dao = db.getUserDao()
        dao.insertUser(user("a", 100, false))
        dao.insertUser(user("b", 300, false))
        dao.insertUser(user("c", 200, true))
        dao.insertUser(user("a", 400, false))

        assertEquals("a second save of a user replaces the first", listOf("a", "b", "c"),
            dao.getAllUsersByLastLogin().first().map { it.userId })
        assertEquals(listOf("a", "b"), dao.getRecentUsers().first().map { it.userId })
        assertEquals("c", dao.getLoggedInUser().first()?.userId)
        assertEquals("user b", dao.getUserById("b")?.name)

        dao.logoutAll()
        assertNull(dao.getLoggedInUser().first())
        dao.deleteUser(dao.getUserById("b")!!)
        assertEquals(listOf("a", "c"), dao.getAllUsersByLastLogin().first().map { it.userId })
        db.close()
    }
}
