/*
 * Shows a client's order history in a RecyclerView, filled by a background task that reads order
 * headers, client names and item totals from the local database. onCreateView builds the list, the
 * adapter and the ViewModel. onResume picks the background from the ViewModel's late-client flag,
 * cancels any running loader, clears the list and starts a new loader for the ViewModel's client
 * and collaborator codes. The loader publishes one record per order header, and onProgressUpdate
 * appends it to the static list the adapter displays. Tapping a card saves the order's code, type
 * and condition through DbHelper and opens the Pedidos activity.
 */
package com.mobile.psi.psipedidos3.moduloClientes.fragmentos_ModuloClientes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.CenterSmoothScroller;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesViewModel;
import com.mobile.psi.psipedidos3.moduloConsultas.PedidosRealizadosPOJO;
import com.mobile.psi.psipedidos3.moduloPedidos.pedidoPagerAdapter.Pedidos;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Cliente2PedidosFragment extends Fragment {

	/**
	 * This is static so the static loader task can append to it. onCreateView replaces it, and the
	 * same instance is handed to the adapter.
	 */
	private static List<PedidosRealizadosPOJO> LISTA_PEDIDOS;
	/**
	 * Holds the last tapped row, but it is reset to 0 each time the view is created.
	 */
	private static int posicaoRecyclerview;
	/**
	 * Read from the "PESO_PEDIDO" preference, defaulting to false. It decides both the adapter's
	 * weight column and whether the loader queries weights.
	 */
	private static boolean mostraPeso;
	private Cliente2PedidosAdapter adapter;
	private View clientePedidos;
	private Context context;
	private DbHelper mydb;
	/**
	 * Kept so onResume can cancel the previous loader before it starts another.
	 */
	private carregaPedidosClientePSi asynctaskPedidos = null;
	ClientesViewModel model = null;

	public Cliente2PedidosFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Context context) {
		// The context is stored here so onCreateView can use it for DbHelper, the preferences and
		// the adapter.
		this.context = context;
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		clientePedidos = inflater.inflate(R.layout.fragment_cliente2_pedidos, container, false);

		mydb = DbHelper.getInstance(context);
		SharedPrefe.inicializaSharedPreferences(context);
		// This must be read before the adapter is built, because the adapter copies the flag at
		// construction.
		mostraPeso = SharedPrefe.leituraBooleanSD("PESO_PEDIDO", false);
		posicaoRecyclerview = 0;

		RecyclerView recyclerView = clientePedidos.findViewById(R.id.clienteHistorico_recyclerview);
		recyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager lm = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(lm);

		LISTA_PEDIDOS = new ArrayList<>();

		// The adapter receives the same list that onProgressUpdate appends to and onResume clears.
		adapter = new Cliente2PedidosAdapter(LISTA_PEDIDOS, context, mostraPeso, new Cliente2PedidosAdapter.MyAdapterListenerPedidos() {
			@Override
			public void cliqueCardview(View v, int position) {
				posicaoRecyclerview = position;
				mydb.salvaValor(getString(R.string.PedidoControle), LISTA_PEDIDOS.get(position).getmCodigo());
				mydb.salvaValor(getString(R.string.TipoDescricao), LISTA_PEDIDOS.get(position).getmTipo());
				// The order's condition is looked up from its code and stored together with the
				// code and type, so all three are saved before Pedidos starts.
				mydb.salvaValor(getString(R.string.CondicaoPedidoAtual), mydb.condicaoPedido(LISTA_PEDIDOS.get(position).getmCodigo()));
				Intent i = new Intent(getContext(), Pedidos.class);
				startActivity(i);
			}
		});
		recyclerView.setAdapter(adapter);

		// The list is still empty here, so any positive position resets to 0. A position of 0 with
		// size 0 is not greater and stays 0.
		if (posicaoRecyclerview > LISTA_PEDIDOS.size()) {
			posicaoRecyclerview = 0;
		}
		RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
		smoothScroller.setTargetPosition(posicaoRecyclerview);
		lm.startSmoothScroll(smoothScroller);

		// onResume reads the client codes and the late flag from this model, so it must be
		// assigned here, before onResume runs.
		model = ViewModelProviders.of(this).get(ClientesViewModel.class);

		return clientePedidos;
	}

	@Override
	public void onResume() {

		if (model.clienteAtrasado()) {
			clientePedidos.setBackgroundResource(R.drawable.layout_azul_vermelho_background);
		} else {
			clientePedidos.setBackgroundResource(R.drawable.layout_azul_claro_background);
		}

		// With cancel(false) a running doInBackground finishes its current step. Its loop checks
		// isCancelled, and onProgressUpdate drops values once cancelled, so the old task cannot
		// add rows to the cleared list.
		if (asynctaskPedidos != null) {
			asynctaskPedidos.cancel(false);
		}

		asynctaskPedidos = new carregaPedidosClientePSi(context, model.getCodigoCliente(), model.getCodigoColaborador(), adapter);

		// The list is cleared before execute so that every row shown comes from the new task.
		if (LISTA_PEDIDOS != null) {
			LISTA_PEDIDOS.clear();
			adapter.notifyDataSetChanged();
		}

		asynctaskPedidos.execute();

		super.onResume();
	}

	/**
	 * Runs the queries off the main thread and holds only a weak reference to the context. Results
	 * reach the UI through publishProgress, one order at a time.
	 */
	private static class carregaPedidosClientePSi extends AsyncTask<Void, PedidosRealizadosPOJO, Void> {
		private final WeakReference<Context> activityReference;
		private final String codigoCliente;
		private final String codigoColaborador;
		private final Cliente2PedidosAdapter adapter;
		private final BancoDeFuncoes bf = new BancoDeFuncoes();

		carregaPedidosClientePSi(Context contextSQL, String codigoCLI, String codigoCOL, Cliente2PedidosAdapter adapter) {
			this.activityReference = new WeakReference<>(contextSQL);
			this.codigoCliente = codigoCLI;
			this.codigoColaborador = codigoCOL;
			this.adapter = adapter;
		}

		@SuppressLint("Range")
		@Override
		protected Void doInBackground(Void... voids) {

			String separador = "-";

			DbHelper mydb = DbHelper.getInstance(this.activityReference.get());
			// If either code is empty, no query runs and the list stays empty.
			if (codigoCliente.equals("") || codigoColaborador.equals("")) {
				return null;
			}

			mydb.zeraPedidosInvalidos();
			mydb.zeraRequisicaoMestreInvalida();

			// Headers are filtered by client and collaborator and come newest control first,
			// because of the DESC ordering.
			try (Cursor requisicaoMestre = mydb.selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{"rqm_controle", "rqm_data_registro", "rqm_data_fechamento", "rqm_cd_cadastro", "rqm_tipo", "rqm_parametros"}, "rqm_cd_cadastro=?  AND rqm_cd_colaborador =? ", new String[]{codigoCliente, codigoColaborador}, new String[]{"rqm_controle DESC"})) {

				while (requisicaoMestre.moveToNext()) {

					String ctr = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_controle"));
					String data = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_data_registro"));
					// Reorders a date stored as YYYY-MM-DD... into DD-MM-YYYY. It expects at least
					// 10 characters.
					String ajeitaData = data.substring(8, 10) + separador + data.substring(5, 7) + separador + data.substring(0, 4);

					String cadastro = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_cd_cadastro"));

					String nome = "";

					// Cancellation is checked once per header, before the name lookup.
					if (isCancelled()) {
						break;
					}

					//cursor cliente de onde será gravado o nome completo do cliente
					try (Cursor resultadoClienteNome = mydb.selectCMPPSi(new String[]{"cadastro"}, new String[]{"Cds_nome"}, "Cds_controle =?", new String[]{cadastro}, null)) {
						// If several rows match, the last name wins. If none match, the name stays
						// "".
						while (resultadoClienteNome.moveToNext()) {
							nome = resultadoClienteNome.getString(resultadoClienteNome.getColumnIndex("Cds_nome"));
						}
					}

					String exportaStatus = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_parametros"));

					String dataFechamento;
					// A null closing date marks the order as open ("NAO"). Closed orders are
					// forced to "S", so the adapter's 'N' export marker never shows for them.
					if (requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_data_fechamento")) == null) {
						dataFechamento = "NAO";
					} else {
						dataFechamento = "SIM";
						exportaStatus = "S"; //registra pedido como exportado independente do valor
					}

					String tipo = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_tipo"));
					tipo = bf.retornaDescricaoTipo(tipo);

					String peso = "0";
					// Weight is only queried when the preference is on; otherwise it stays "0".
					if (mostraPeso) {
						peso = mydb.pesoPedido(ctr);
					}

					String ctrProduto = "";
					String somaTotal = "0";

					//Soma os produtos gravados com o controle mestre já trazido
					try (Cursor resultadoProdutos = mydb.selectAvancadoPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_controle", "rqp_valor", "rqp_desconto"}, "rqp_controle=?", new String[]{ctr}, "", "", null)) {

						// Each item's value minus its discount is added to the total using
						// BancoDeFuncoes string arithmetic. For example, items (10, 2) and (5, 0)
						// give 8 and then 13.
						while (resultadoProdutos.moveToNext() && !isCancelled()) {

							ctrProduto = resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_controle"));

							String valorTotal = bf.subtracaoPSi(resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_valor")), resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_desconto")));
							somaTotal = bf.somaPSi(somaTotal, valorTotal);
						}

						// The record's code comes from the last product row read. An order with no
						// items therefore gets "" as its code and a total formatted from "0".
						PedidosRealizadosPOJO ListaRealizados = new PedidosRealizadosPOJO(ctrProduto, ajeitaData, nome, tipo, bf.formataPreco(somaTotal), exportaStatus, dataFechamento, peso, cadastro, "");

						if (!isCancelled()) {
							publishProgress(ListaRealizados);
						} else {
							// Breaking here ends the header loop once the task is cancelled.
							break;
						}
					}
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(PedidosRealizadosPOJO... values) {

			// Runs on the main thread. The record is appended and reported at the last index: with
			// 3 rows, the insert is at index 2.
			if (!isCancelled()) {
				LISTA_PEDIDOS.add(values[0]);
				adapter.notifyItemInserted(LISTA_PEDIDOS.size() - 1);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
