package jobs;

/** Part of an export run that ExportState can hold; no export step sets it. */
public class DataSource {
}
