/*
 * Declares a top-level constant that Java sees as OrderMenusServiceKt.DEFAULT_MENU_ID.
 */
@file:JvmName("OrderMenusServiceKt")

package jp.co.sydato.crm.adk.data.service

const val DEFAULT_MENU_ID = -1
