package jp.co.valvilio.pointpartner.partnersdk.api.points;

/**
 * Has no methods; every database operation goes through PointInfoDaoImpl's public fields.
 */
public interface PointInfoDao {

}
