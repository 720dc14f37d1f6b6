/*
 * Singleton marker returned by EmptyResponseBodyConverter in place of a parsed body.
 */
package jp.co.sydato.crm.adk.data.service

object EmptyResponseBody
