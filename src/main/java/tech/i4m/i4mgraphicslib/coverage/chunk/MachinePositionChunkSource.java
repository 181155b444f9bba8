/*
 * Maps each received machine location to a chunk, with hysteresis. The location is converted to gl
 * coordinates, then tested against the current chunk grown by the calculator's buffer. The chunk
 * id only changes once the machine leaves that enlarged box, which stops the id flickering near
 * edges.
 */
package tech.i4m.i4mgraphicslib.coverage.chunk;

import tech.i4m.i4mgraphicslib.GeoCoordinateConverter;
import tech.i4m.i4mgraphicslib.math.Vector2;
import tech.i4m.i4mgraphicslib.standard.MachineState;

public class MachinePositionChunkSource implements HasChunkId {

    private ChunkId chunkId = new ChunkId(0, 0);

    private final ChunkIdCalculator chunkIdCalculator;
    private final GeoCoordinateConverter coordinateConverter;

    public MachinePositionChunkSource(ChunkIdCalculator chunkIdCalculator, GeoCoordinateConverter coordinateConverter) {
        this.chunkIdCalculator = chunkIdCalculator;
        this.coordinateConverter = coordinateConverter;
    }

    @Override
    public ChunkId getChunkId() {
        return this.chunkId;
    }

    public void onMachineStateReceived(MachineState machineState) {
        Vector2 machinePositionGl = this.coordinateConverter.convertCoordinate(machineState.getLocation());
        // Side length 10, buffer 1, current chunk (0,0): the box spans x from -6 to 6. At x=5.5
        // the id stays (0,0), though plain rounding would give column 1. At x=6.5 the machine is
        // outside the box, and the id becomes column 1.
        this.chunkId = this.chunkIdCalculator.calculateFrom(machinePositionGl, this.chunkId);
    }
}
