/*
 * Numbers the four advertisement kinds with fixed integer ids.
 */
package jp.co.sydato.crm.adk.data

//広告タイプ
enum class AdType (private val id: Int){
    carouselAd(1),
    floatingAd(2),
    feedAd(3),
    noticeAd(4);
    fun getId() = this.id
}
