/*
 * Task whose constructor ignores its arguments and whose execute does nothing.
 */
package unnamed;

public class NoOpTask implements Task{
    public NoOpTask(BaseDevice device, int dataAddress, int operationAddress, Settings settings) {

    }


    @Override
    public void execute() {

    }
}
