/*
 * Builds each shared object lazily on first access, so nothing is created at application start;
 * the repository depends on the other two.
 */
package com.example.jlptn3study

import android.app.Application
import com.example.jlptn3study.data.AppDatabase
import com.example.jlptn3study.data.SettingsStore
import com.example.jlptn3study.data.StudyRepository

// 앱 전체에서 사용하는 DB, 설정 저장소, Repository를 보관합니다.
class JlptApplication : Application() {
    val database: AppDatabase by lazy { AppDatabase.create(this) }
    val settingsStore: SettingsStore by lazy { SettingsStore(this) }
    /**
     * Reading this first also creates the database and settings store, because it reads both lazy
     * properties.
     */
    val repository: StudyRepository by lazy { StudyRepository(database, settingsStore) }
}
