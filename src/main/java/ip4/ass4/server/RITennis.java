package ip4.ass4.server;

import ip4.ass4.server.tennisinit.TennisInit;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface för jätteklienten.
 *
 */
public interface RITennis extends Remote {

	/**
	 * Tar emot en spelare och skapar en metaradsskapande tråd.
	 * Väntar sedan i loop på att personen får spela mot en motståndare
	 * eller att matchen stoppas
	 *
	 * @return En spelaruppsättning (spelstart metarad + klient)
	 * @throws RemoteException
	 */
	public TennisInit play() throws RemoteException;

	/**
	 * Anropas då spelaren vill sluta spela.
	 *
	 * @throws RemoteException
	 */
	public void stop(String uid) throws RemoteException;

	/**
	 * Anropas till jämna mellanrum för att kolla om spelaren
	 *
	 * @return sant eller falskt beronde på om spelaren kopplats samman med en motståndare eller ej
	 * @throws RemoteException
	 */
	public boolean isOpponentFound(String uid) throws RemoteException;

	/**
	 * Anropas till jämna mellanrum för att kolla om spelet har startat (spelaren är redo och motståndaren är redo)
	 *
	 * @return sant eller falskt beronde på om spelet startat eller ej
	 * @throws RemoteException
	 */
	public boolean isMatchStarted(String uid) throws RemoteException;

	/**
	 * Anropas då spelaren rör rackeln.
	 *
	 * @param params
	 * @throws RemoteException
	 */
	public void playerMovement(String uid, int[] params)
		throws RemoteException;

	/**
	 * Anropas till jämna mellanrum och returnerar information om bollen
	 *
	 * @return en array med alla metarad-värden från spelserver
	 * @throws RemoteException
	 */
	public int[] getGameData(String uid)
		throws RemoteException, TennisGameException;

	/**
	 * Anropas en gång och anropar om spelaren är vänster eller höger
	 *
	 * @return en sträng med värdet "left", "right" eller "".
	 * @throws RemoteException
	 */
	public String getSide(String uid) throws RemoteException;

}
