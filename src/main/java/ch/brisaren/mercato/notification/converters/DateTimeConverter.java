/*
 * Stores a Joda DateTime in a numeric column as the digits of year through millisecond, so a
 * larger number is a later time, and reads it back the same way; null maps to null in both
 * directions.
 */
package ch.brisaren.mercato.notification.converters;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@Converter(autoApply = true)
public class DateTimeConverter implements AttributeConverter<DateTime, Long> {
    private static final String DATETIME_PATTERN = "yyyyMMddHHmmssSSS";
    private static final DateTimeFormatter formatter = DateTimeFormat.forPattern(DATETIME_PATTERN);

    @Override
    public Long convertToDatabaseColumn(DateTime date) {
        if (date == null) {
            return null;
        }

        // The zone offset is not stored, and parsing it back uses the default zone.
        return Long.valueOf(formatter.print(date));
    }

    @Override
    public DateTime convertToEntityAttribute(Long dbData) {
        if (dbData == null) {
            return null;
        }

        return formatter.parseDateTime(String.valueOf(dbData));
    }
}
