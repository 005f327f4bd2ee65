package com.jesz.createdieselgenerators.content.diesel_engine;

/** Stand-in for CDG's engine upgrade; this one, the engine without an upgrade, keeps speed and capacity. */
public class EngineUpgrades {
    public float getSpeed(float speed, IEngine engine) {
        return speed;
    }

    public float getCapacity(float capacity, IEngine engine) {
        return capacity;
    }
}
