/*
 * Plain holder for whether a purchase was made and the date string of its last check.
 */
package today.tokyotime.khmusicpro.models.purchase;

public class PurchaseData
{
    /**
     * Defaults to false until setPurchased is called.
     */
    private boolean isPurchased;
    private String lastCheckedDate;

    public String getLastCheckedDate() {
        return lastCheckedDate;
    }

    public void setLastCheckedDate(String lastCheckedDate) {
        this.lastCheckedDate = lastCheckedDate;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }
}
