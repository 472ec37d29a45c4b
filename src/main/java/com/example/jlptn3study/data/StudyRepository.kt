/*
 * Connects the local Room database with a remote word and history server for a vocabulary quiz. It
 * exposes DAO flows to the UI and fills the word table from the server, or from a bundled sample
 * list. Each answer is stored as a pending history row plus an updated per-word status, both in
 * one transaction. Pending rows are later uploaded in bulk and marked synced by the local ids the
 * server echoes back. Every network call reads the current settings and builds a fresh Retrofit
 * client, and a blank URL or key fails before any request is made.
 */
package com.example.jlptn3study.data

import androidx.room.withTransaction
import com.example.jlptn3study.network.ApiService
import com.example.jlptn3study.network.BulkStudyHistoryRequest
import com.example.jlptn3study.network.StudyHistoryUpload
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class StudyRepository(
    private val database: AppDatabase,
    private val settingsStore: SettingsStore
) {
    private val wordDao = database.wordDao()
    private val historyDao = database.studyHistoryDao()
    private val statusDao = database.wordStatusDao()

    val words: Flow<List<WordEntity>> = wordDao.observeAll()
    val recentHistory: Flow<List<StudyHistoryEntity>> = historyDao.observeRecent()
    val summary: Flow<StudySummary> = historyDao.observeSummary()
    val wrongWords: Flow<List<WordWithStatus>> = statusDao.observeWrongWords()
    val settings: Flow<ServerSettings> = settingsStore.settings

    /**
     * The current time is read once here, so the returned flow keeps comparing against that moment
     * while it is collected; call again to move the cutoff.
     */
    fun todayWords(): Flow<List<WordWithStatus>> =
        wordDao.observeTodayWords(System.currentTimeMillis())

    suspend fun initializeSampleWords() {
        settingsStore.fillDefaultIfBlank()

        val downloaded = downloadWordsFromServer()
        // Sample words are a fallback used only when the download failed and the table is still
        // empty, so existing words are never mixed with samples.
        if (downloaded.isFailure && wordDao.count() == 0) {
            wordDao.insertAll(SampleWords.items)
        }

        // This second check covers a download that succeeded with zero items, because empty lists
        // are never inserted.
        if (wordDao.count() == 0) {
            wordDao.insertAll(SampleWords.items)
        }
    }

    /**
     * Returns the number of words received; any exception from the request or mapping is captured
     * by runCatching as a failure instead of being thrown. Nullable text fields become empty
     * strings.
     */
    suspend fun downloadWordsFromServer(): Result<Int> {
        val serverSettings = settingsStore.settings.first()

        if (serverSettings.serverUrl.isBlank() || serverSettings.apiKey.isBlank()) {
            return Result.failure(
                IllegalStateException("서버 주소와 API 키를 먼저 저장해 주세요.")
            )
        }

        return runCatching {
            val api = createApi(serverSettings.serverUrl)
            val response = api.getWords(serverSettings.apiKey)

            val entities = response.items.map { dto ->
                WordEntity(
                    id = dto.id,
                    level = dto.level,
                    japanese = dto.japanese,
                    reading = dto.reading.orEmpty(),
                    meaningKo = dto.meaningKo.orEmpty(),
                    exampleJa = dto.exampleJa.orEmpty(),
                    exampleKo = dto.exampleKo.orEmpty()
                )
            }

            if (entities.isNotEmpty()) {
                wordDao.insertAll(entities)
            }

            entities.size
        }
    }

    suspend fun refreshWordsFromServer(): Result<String> {
        val result = downloadWordsFromServer()

        return if (result.isSuccess) {
            Result.success("서버 단어 ${result.getOrThrow()}개를 가져왔습니다.")
        } else {
            // Safe to unwrap because a non-success Result always carries an exception.
            Result.failure(result.exceptionOrNull()!!)
        }
    }

    suspend fun allWordsOnce(): List<WordEntity> = wordDao.getAll()

    suspend fun saveSettings(serverUrl: String, apiKey: String) {
        settingsStore.save(serverUrl, apiKey)
    }

    suspend fun saveStudyResult(
        word: WordEntity,
        questionType: String,
        isCorrect: Boolean,
        selectedAnswer: String,
        correctAnswer: String,
        elapsedMs: Long
    ) {
        val now = System.currentTimeMillis()
        // A word answered for the first time starts from a default status.
        val oldStatus = statusDao.get(word.id) ?: WordStatusEntity(wordId = word.id)

        // For example, a fourth correct answer in a row gives streak 4, which sets memorized and
        // schedules review 14 days out. Any wrong answer resets the streak to 0 and makes the word
        // due immediately.
        val newStreak = if (isCorrect) oldStatus.streakCount + 1 else 0

        val newStatus = oldStatus.copy(
            correctCount = oldStatus.correctCount + if (isCorrect) 1 else 0,
            wrongCount = oldStatus.wrongCount + if (isCorrect) 0 else 1,
            streakCount = newStreak,
            lastStudiedAt = now,
            nextReviewAt = calculateNextReviewAt(isCorrect, newStreak, now),
            memorized = newStreak >= 4
        )

        val history = StudyHistoryEntity(
            clientUuid = UUID.randomUUID().toString(),
            wordId = word.id,
            studiedAt = now,
            questionType = questionType,
            isCorrect = isCorrect,
            selectedAnswer = selectedAnswer,
            correctAnswer = correctAnswer,
            elapsedMs = elapsedMs,
            syncPending = true
        )

        // History and status are written together so a failure cannot leave one updated without
        // the other.
        database.withTransaction {
            historyDao.insert(history)
            statusDao.upsert(newStatus)
        }
    }

    suspend fun syncPendingHistory(): Result<String> {
        val serverSettings = settingsStore.settings.first()

        if (serverSettings.serverUrl.isBlank() || serverSettings.apiKey.isBlank()) {
            return Result.failure(
                IllegalStateException("서버 주소와 API 키를 먼저 저장해 주세요.")
            )
        }

        val pending = historyDao.getPendingSync()
        if (pending.isEmpty()) {
            return Result.success("동기화할 기록이 없습니다.")
        }

        return runCatching {
            val api = createApi(serverSettings.serverUrl)

            // studiedAt is sent as an ISO-8601 timestamp carrying the device's current zone
            // offset, not as epoch milliseconds.
            val uploadRecords = pending.map { item ->
                StudyHistoryUpload(
                    clientUuid = item.clientUuid,
                    localHistoryId = item.id,
                    wordId = item.wordId,
                    studiedAt = OffsetDateTime.ofInstant(
                        Instant.ofEpochMilli(item.studiedAt),
                        ZoneId.systemDefault()
                    ).toString(),
                    questionType = item.questionType,
                    isCorrect = item.isCorrect,
                    selectedAnswer = item.selectedAnswer,
                    correctAnswer = item.correctAnswer,
                    elapsedMs = item.elapsedMs
                )
            }

            val response = api.uploadStudyHistory(
                apiKey = serverSettings.apiKey,
                request = BulkStudyHistoryRequest(items = uploadRecords)
            )

            // Only rows the server echoes with a localHistoryId are marked synced. All others stay
            // pending and are sent again on the next sync.
            val syncedIds = response.results
                .mapNotNull { it.localHistoryId }

            if (syncedIds.isNotEmpty()) {
                historyDao.markSynced(syncedIds)
            }

            "서버 동기화 완료: ${syncedIds.size}건"
        }
    }

    /**
     * Builds a new client on each call with a 10-second connect and 15-second read timeout,
     * logging request and response lines at BASIC level.
     */
    private fun createApi(serverUrl: String): ApiService {
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }

        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(logging)
            .build()

        val cleanUrl = serverUrl.trimEnd('/') + "/"

        return Retrofit.Builder()
            .baseUrl(cleanUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    // Spaced review: a wrong answer is due again immediately, correct streaks wait 1, 3, 7, then 14 days.
    private fun calculateNextReviewAt(
        isCorrect: Boolean,
        streakCount: Int,
        now: Long
    ): Long {
        // One day in milliseconds, 86,400,000.
        val day = 24L * 60L * 60L * 1000L

        return when {
            !isCorrect -> now
            // A correct answer always gives a streak of at least 1, so this branch is the first
            // correct answer after a reset.
            streakCount <= 1 -> now + day
            streakCount == 2 -> now + day * 3
            streakCount == 3 -> now + day * 7
            else -> now + day * 14
        }
    }
}
