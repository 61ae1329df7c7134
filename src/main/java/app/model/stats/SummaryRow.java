package app.model.stats;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.model.Folder;
import app.model.Volume;

/**
 * One row of a summary table: the coins of one volume, set or group, counted and totalled. Rows
 * sort by the column sortKey names: 0 title, 1 count, 2 flagged, 3 complete, 4 countries, 5 years,
 * 6 first year, 7 last year, 8 value, 9 depth, 10 weight, 11 empty or present places, 12
 * remaining places, 13 picture, 14 subtitle, 15 extra count.
 */
public class SummaryRow implements Comparable<SummaryRow> {

    /** Shared by all rows; set before each sort. */
    public static int sortKey;

    public int key;
    public long albumId;
    public String title;
    public String label;
    public String subtitle;
    public String imagePath;
    public int count;
    public int flaggedCount;
    public int completeCount;
    public int emptyCount;
    public int presentCount;
    public int remaining;
    public long extraCount;
    public double position;
    public double totalValue;
    public double totalDepth;
    public double totalWeight;
    public double weightSum;
    public double depthSum;
    public double areaSum;
    public int minWeight;
    public int maxWeight;
    public int minMajor;
    public int maxMajor;
    public int colorStart;
    public int colorEnd;
    /** The countries of the coins counted, each once. */
    public final Set<Folder> folders = new LinkedHashSet<>();
    public final Set<Folder> groups = folders;
    /** The years of the coins counted, each once. */
    public final Set<String> numbers = new LinkedHashSet<>();
    public final Set<String> majors = numbers;

    /**
     * A row of the volumes summary. The row of a volume listed in volumes takes its name (when
     * title is null) and its colours.
     */
    public SummaryRow(int key, int count, int flaggedCount, int completeCount, double totalValue, double totalDepth,
                      double totalWeight, int emptyCount, String title, long extraCount, String subtitle, double position,
                      List<Volume> volumes) {
        this.key = key;
        this.count = count;
        this.flaggedCount = flaggedCount;
        this.completeCount = completeCount;
        this.totalValue = this.weightSum = totalValue;
        this.totalDepth = this.depthSum = totalDepth;
        this.totalWeight = this.areaSum = totalWeight;
        this.emptyCount = this.presentCount = emptyCount;
        this.title = this.label = title;
        this.extraCount = extraCount;
        this.subtitle = subtitle;
        this.position = position;
        if (volumes != null) {
            for (Volume volume : volumes) {
                if (volume.id == key) {
                    if (this.title == null) {
                        this.title = this.label = volume.name;
                    }
                    colorStart = volume.backColor;
                    colorEnd = volume.frontColor;
                }
            }
        }
    }

    /**
     * A row of the sets or groups summary, for the album with id albumId and its picture.
     */
    public SummaryRow(int key, int count, int flaggedCount, int completeCount, double weightSum, double depthSum,
                      double areaSum, int presentCount, long albumId, long extraCount, String imagePath, double position,
                      List<Volume> volumes) {
        this(key, count, flaggedCount, completeCount, weightSum, depthSum, areaSum, presentCount, (String) null,
                extraCount, null, position, volumes);
        this.albumId = albumId;
        this.imagePath = imagePath;
    }

    private Comparable<?> value(int column) {
        switch (column) {
            case 0: return title == null ? (label == null ? "" : label) : title;
            case 1: return count;
            case 2: return flaggedCount;
            case 3: return completeCount;
            case 4: return folders.size();
            case 5: return numbers.size();
            case 6: return Math.max(minWeight, minMajor);
            case 7: return Math.max(maxWeight, maxMajor);
            case 8: return totalValue + weightSum;
            case 9: return totalDepth + depthSum;
            case 10: return totalWeight + areaSum;
            case 11: return emptyCount + presentCount;
            case 12: return remaining;
            case 13: return imagePath == null ? "" : imagePath;
            case 14: return subtitle == null ? "" : subtitle;
            default: return extraCount;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int compareTo(SummaryRow other) {
        return ((Comparable) value(sortKey)).compareTo(other.value(sortKey));
    }
}
