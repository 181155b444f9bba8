/*
 * Merges two offset/length spans into the smallest single span covering both, gap included: (0,4)
 * with (10,2) gives (0,12).
 */
package tech.i4m.i4mgraphicslib.rendering.common;

public record DirtyRange( int offset, int length )
{
    public DirtyRange expandToInclude( DirtyRange other )
    {
        int start = Math.min( this.offset, other.offset );
        int end = Math.max( this.offset + this.length, other.offset + other.length );
        return new DirtyRange( start, end - start );
    }
}
