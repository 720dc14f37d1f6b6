/*
 * Exception with a fixed message for an empty response category list.
 */
package jp.co.sydato.crm.adk.data.service

class EmptyCategoryException : Exception("Response category list is empty!")
