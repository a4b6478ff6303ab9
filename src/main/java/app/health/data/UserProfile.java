/*
 * Holds one device record as public fields with matching getters and setters, none of which checks
 * its input. The strings start empty and are marked @NotNull, the ints start at 0 and assNumIs
 * starts at false, so a fresh instance holds no nulls.
 */
package app.health.data;

import org.jetbrains.annotations.NotNull;

public final class UserProfile {
  /**
   * Row of the Device_Ent table; each field is named after the column it is stored in.
   */
  public int id;

  /**
   * Starts at 0 and no setter checks its range, so a position never set looks the same as a real
   * position 0.
   */
  public int position;

  public int assNumHr;

  @NotNull
  public String name = "";

  @NotNull
  public String address = "";

  @NotNull
  public String company = "";

  @NotNull
  public String uuidHrVal = "";

  /**
   * Read through isAssNumIs, the boolean getter form. It is set independently of assNumHr beside
   * it; nothing here links the two.
   */
  public boolean assNumIs;

  public final int getId() {
    return this.id;
  }

  public final void setId(final int value) {
    this.id = value;
  }

  public final int getPosition() {
    return this.position;
  }

  public final void setPosition(final int value) {
    this.position = value;
  }

  public final int getAssNumHr() {
    return this.assNumHr;
  }

  public final void setAssNumHr(final int value) {
    this.assNumHr = value;
  }

  @NotNull
  public final String getName() {
    return this.name;
  }

  public final void setName(@NotNull final String p0) {
    this.name = p0;
  }

  @NotNull
  public final String getAddress() {
    return this.address;
  }

  public final void setAddress(@NotNull final String p0) {
    this.address = p0;
  }

  @NotNull
  public final String getCompany() {
    return this.company;
  }

  public final void setCompany(@NotNull final String p0) {
    this.company = p0;
  }

  @NotNull
  public final String getUuidHrVal() {
    return this.uuidHrVal;
  }

  public final void setUuidHrVal(@NotNull final String p0) {
    this.uuidHrVal = p0;
  }

  public final boolean isAssNumIs() {
    return this.assNumIs;
  }

  public final void setAssNumIs(final boolean value) {
    this.assNumIs = value;
  }
}
