/*
 * Formats a nullable Date with fixed patterns in the Japanese locale and default time zone, giving
 * an empty string for null. Each named helper passes its pattern to formatWithPattern and then
 * uses that text as a String.format format string; none of these patterns yields a percent sign,
 * so the text comes back unchanged.
 */
@file:JvmName("DateFormatKt")

package jp.co.sydato.crm.adk.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@SuppressLint("SimpleDateFormat")
fun Date?.formatWithPattern(patter: String): String =
    if (this == null) ""
    else SimpleDateFormat(patter, Locale.JAPANESE).format(this)

fun Date?.formatTime(): String =
    String.format(formatWithPattern("H:mm"), this)

fun Date?.formatDate(): String =
    String.format(formatWithPattern("yyyy-MM-dd"), this)

fun Date?.formatDotDate(): String =
    String.format(formatWithPattern("yyyy.MM.dd"), this)

fun Date?.formatSlashDateTime(): String =
    String.format(formatWithPattern("yyyy/MM/dd HH:mm"), this)

fun Date?.formatSlashDate(): String =
    String.format(formatWithPattern("yyyy/MM/dd"), this)

fun Date?.formatJapaneseDate(): String =
    String.format(formatWithPattern("yyyy年MM月dd日"), this)

/**
 * EE in the Japanese locale prints the short weekday name.
 */
fun Date?.formatJapaneseDateWeekTime(): String =
    String.format(formatWithPattern("yyyy年M月d日(EE) HH:mm"), this)

fun Date?.formatJapaneseDateTime(): String =
    String.format(formatWithPattern("yyyy年M月d日 HH:mm"), this)
