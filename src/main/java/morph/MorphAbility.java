package morph;

/** What a morph lets the player do. */
public enum MorphAbility {
    FLIGHT,
    NIGHT_VISION,
    GUARDIAN_LASER
}
