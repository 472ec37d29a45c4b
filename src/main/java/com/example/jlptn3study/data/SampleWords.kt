/*
 * Defines a fixed in-memory list of 24 N3 vocabulary entries built directly as WordEntity values.
 */
package com.example.jlptn3study.data

object SampleWords {
    /**
     * Arguments are positional: an id, the level "N3", a kanji word, its kana reading, a Korean
     * meaning, a Japanese example sentence using the word, and its Korean translation. Because
     * none are named, this order must match WordEntity's constructor, or the strings land in the
     * wrong fields without any compile error. Ids run 1 to 24 in order with no gaps or repeats.
     * Entry 12 puts two Korean glosses in its meaning, split by a comma.
     */
    val items: List<WordEntity> = listOf(
        WordEntity(1, "N3", "申請", "しんせい", "신청", "ビザを申請します。", "비자를 신청합니다."),
        WordEntity(2, "N3", "確認", "かくにん", "확인", "予定を確認してください。", "일정을 확인해 주세요."),
        WordEntity(3, "N3", "準備", "じゅんび", "준비", "試験の準備をします。", "시험 준비를 합니다."),
        WordEntity(4, "N3", "連絡", "れんらく", "연락", "後で連絡します。", "나중에 연락하겠습니다."),
        WordEntity(5, "N3", "経験", "けいけん", "경험", "いい経験になりました。", "좋은 경험이 되었습니다."),
        WordEntity(6, "N3", "必要", "ひつよう", "필요", "予約が必要です。", "예약이 필요합니다."),
        WordEntity(7, "N3", "場合", "ばあい", "경우", "雨の場合は中止です。", "비가 올 경우에는 중지입니다."),
        WordEntity(8, "N3", "理由", "りゆう", "이유", "理由を説明してください。", "이유를 설명해 주세요."),
        WordEntity(9, "N3", "結果", "けっか", "결과", "結果を待っています。", "결과를 기다리고 있습니다."),
        WordEntity(10, "N3", "予定", "よてい", "예정", "明日の予定は何ですか。", "내일 예정은 무엇입니까?"),
        WordEntity(11, "N3", "約束", "やくそく", "약속", "友達と約束があります。", "친구와 약속이 있습니다."),
        WordEntity(12, "N3", "相談", "そうだん", "상담, 의논", "先生に相談しました。", "선생님께 상담했습니다."),
        WordEntity(13, "N3", "説明", "せつめい", "설명", "使い方を説明します。", "사용법을 설명합니다."),
        WordEntity(14, "N3", "出席", "しゅっせき", "출석", "会議に出席します。", "회의에 출석합니다."),
        WordEntity(15, "N3", "欠席", "けっせき", "결석", "授業を欠席しました。", "수업을 결석했습니다."),
        WordEntity(16, "N3", "変更", "へんこう", "변경", "時間を変更しました。", "시간을 변경했습니다."),
        WordEntity(17, "N3", "利用", "りよう", "이용", "図書館を利用します。", "도서관을 이용합니다."),
        WordEntity(18, "N3", "参加", "さんか", "참가", "イベントに参加します。", "이벤트에 참가합니다."),
        WordEntity(19, "N3", "完成", "かんせい", "완성", "レポートが完成しました。", "리포트가 완성되었습니다."),
        WordEntity(20, "N3", "失敗", "しっぱい", "실패", "失敗しても大丈夫です。", "실패해도 괜찮습니다."),
        WordEntity(21, "N3", "成功", "せいこう", "성공", "計画は成功しました。", "계획은 성공했습니다."),
        WordEntity(22, "N3", "努力", "どりょく", "노력", "毎日努力しています。", "매일 노력하고 있습니다."),
        WordEntity(23, "N3", "安全", "あんぜん", "안전", "安全に注意してください。", "안전에 주의해 주세요."),
        WordEntity(24, "N3", "危険", "きけん", "위험", "ここは危険です。", "여기는 위험합니다."),
    )
}
