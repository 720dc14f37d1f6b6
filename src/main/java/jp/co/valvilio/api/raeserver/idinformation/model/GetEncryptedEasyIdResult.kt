package jp.co.valvilio.api.raeserver.idinformation.model

/**
 * Result of GetEncryptedEasyId, filled by Gson from the response body. The SDK reads none of its
 * fields, so none are declared.
 */
class GetEncryptedEasyIdResult
