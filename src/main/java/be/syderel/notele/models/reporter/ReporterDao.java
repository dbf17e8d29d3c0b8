package be.syderel.notele.models.reporter;

import java.util.List;

/**
 * Reporter Dao to access the stored reporters
 */
public interface ReporterDao {
    /**
     * The id parameter is an int, while Reporter stores its id as a Long.
     */
    List<Reporter> getAll();

    List<Reporter> loadAllByIds(int id);

    void insertReporter(Reporter reporter);

    void updateReporter(Reporter reporter);

    void delete(Reporter reporter);
}
