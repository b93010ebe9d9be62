/*
 * Holds one clan's challenge to another, with the member count and money it names. It records its
 * creation time so the challenge lapses a minute later.
 */
package net.galrevan.clans.fight;

public class FightChallenge {

    private final String challengerClan;
    private final String challengedClan;
    private final int membersAmount;
    private final double moneyAmount;
    private final long createdAt;

    public FightChallenge(String challengerClan, String challengedClan, int membersAmount, double moneyAmount) {
        this.challengerClan = challengerClan;
        this.challengedClan = challengedClan;
        this.membersAmount = membersAmount;
        this.moneyAmount = moneyAmount;
        this.createdAt = System.currentTimeMillis();
    }

    public String getChallengerClan() { return challengerClan; }
    public String getChallengedClan() { return challengedClan; }
    public int getMembersAmount() { return membersAmount; }
    public double getMoneyAmount() { return moneyAmount; }
    public long getCreatedAt() { return createdAt; }

    public boolean isExpired() {
        // The window is 60,000 ms and the test is strict: created at 1,000 and checked at 61,000
        // gives 60,000, so it is still live; at 61,001 it has expired.
        long expirationMs = 60L * 1000L;
        return System.currentTimeMillis() - createdAt > expirationMs;
    }
}
