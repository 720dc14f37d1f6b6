/*
 * Room entity for one api_history row, with the id as primary key and the visit time stored in
 * last_visit_time.
 */
package jp.co.sydato.crm.adk.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "api_history")
class VisitRecord(@PrimaryKey val id: String, @ColumnInfo(name = "last_visit_time") val lastVisitTime: Long) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is VisitRecord) return false

		if (id != other.id) return false
		if (lastVisitTime != other.lastVisitTime) return false

		return true
	}

	override fun hashCode(): Int {
		// Combines both fields with the multiplier 31, so records that are equal under equals also
		// hash alike.
		var result = id.hashCode()
		result = 31 * result + lastVisitTime.hashCode()
		return result
	}

	override fun toString(): String {
		return "ApiHistory(id=$id, lastVisitTime=$lastVisitTime)"
	}
}
