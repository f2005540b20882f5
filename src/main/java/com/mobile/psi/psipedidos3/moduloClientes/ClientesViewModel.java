/*
 * Loads per-customer data from the local database helper on background threads and publishes it
 * through LiveData lists for the customer screens. salvaCodigo must run first. It stores the
 * customer and collaborator codes in static fields shared by every instance, gets the DbHelper
 * singleton, runs two cleanup calls and caches the result of clienteComValorEmAtraso. The loaders
 * then read those codes, query tables through DbHelper and total money strings with
 * BancoDeFuncoes. Each load posts a freshly built list, so observers receive a whole new snapshot
 * instead of a changed one.
 */
package com.mobile.psi.psipedidos3.moduloClientes;

import android.content.Context;
import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClientesViewModel extends ViewModel {

    /**
     * These fields are static, so codes set through one instance are seen by every
     * ClientesViewModel and outlive it.
     */
    private static String codigoCliente, codigoColaborador;
    private static boolean clienteAtrasao;

    /**
     * Each loader builds a new list on its worker thread and hands it over with postValue, the
     * LiveData call intended for threads other than the main one.
     */
    private MutableLiveData<List<ClientesPOJO>> LISTA_HISTORICO;
    private MutableLiveData<List<PedidosPOJO>> LISTA_PEDIDOS;
    private MutableLiveData<List<ClientesPOJO>> LISTA_TITULOS;

    private BancoDeFuncoes bf = new BancoDeFuncoes();

    private DbHelper mydb;

    /**
     * mydb is assigned before the calls that use it. Both cleanup calls run before
     * clienteComValorEmAtraso, so the cached flag reflects any rows they change. All of this runs
     * on the caller's thread.
     */
    public void salvaCodigo(Context context, String CODcliente, String CODcolaborador){
        this.codigoCliente = CODcliente;
        this.codigoColaborador = CODcolaborador;
        this.mydb = DbHelper.getInstance(context);
        this.mydb.zeraPedidosInvalidos();
        this.mydb.zeraRequisicaoMestreInvalida();
        this.clienteAtrasao = mydb.clienteComValorEmAtraso(codigoCliente);
    }

    public String getCodigoCliente(){
        // Null is turned into an empty string and written back to the static field, so later reads
        // see "" instead of null.
        if(this.codigoCliente == null){
            this.codigoCliente = "";
        }
        return this.codigoCliente;
    }

    public String getCodigoColaborador(){
        if(this.codigoColaborador == null){
            this.codigoColaborador = "";
        }
        return this.codigoColaborador;
    }

    /**
     * Returns the flag cached by the last salvaCodigo call. It is not refreshed until salvaCodigo
     * runs again.
     */
    public boolean clienteAtrasado(){
        return clienteAtrasao;
    }

    private void carregaPedidos(Context context){
        // A new single-thread executor is created on every call, so two calls run their queries on
        // separate threads and may post in either order.
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.submit(new Runnable() {
            @Override
            public void run() {
                List<PedidosPOJO> LISTA_PEDIDOSNOVO = new ArrayList<>();
                mydb = DbHelper.getInstance(context);
                // If either code is empty, the whole load is skipped and nothing is posted, so
                // observers keep their previous list.
                if(!codigoCliente.equals("") && !codigoColaborador.equals("")){
                    // Fetches the master rows for this customer and collaborator with the highest
                    // control number first. The posted list keeps that order.
                    Cursor requisicaoMestre = mydb.selectCMPPSi(
                            new String[]{"requisicao_mestre"},
                            new String[]{"rqm_controle", "rqm_data_registro"},
                            "rqm_cd_cadastro=?  AND rqm_cd_colaborador =? ",
                            new String[]{codigoCliente, codigoColaborador},
                            new String[]{"rqm_controle DESC"});
                    try{
                        String ctr, data, ajeitaData;

                        while( requisicaoMestre.moveToNext() ) {
                            ctr = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_controle"));
                            // The date string must be at least ten characters long. The substrings
                            // below take the day from index 8, the month from index 5 and the year
                            // from index 0.
                            data = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_data_registro"));
                            // aaaa-mm-dd -> dd-mm-aaaa
                            ajeitaData = data.substring(8, 10) + "-" + data.substring(5, 7) + "-" + data.substring(0, 4);

                            // The total restarts at "0" for each order. If an order has no product
                            // rows, ctrProduto stays "" and the order is still added with a zero
                            // total.
                            String ctrProduto = "", somaTotal = "0", valorTotal;

                            Cursor resultadoProdutos = mydb.selectAvancadoPSi(new String[]{"requisicao_produto"},
                                    new String[]{"rqp_controle", "rqp_valor", "rqp_desconto"},
                                    "rqp_controle=?", new String[]{ctr}, "", "",
                                    null);
                            try {
                                while (resultadoProdutos.moveToNext()) {
                                    ctrProduto = resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_controle"));

                                    // Each line's value is its price minus its discount, formatted
                                    // and then added to the running string total by somaPSi. The
                                    // final sum is formatted again for display.
                                    valorTotal = bf.formataPreco(
                                            bf.subtracaoPSi(resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_valor")),
                                                    resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_desconto"))));

                                    somaTotal = bf.somaPSi(somaTotal, valorTotal);
                                }
                                // The entry uses the control number read from the product rows,
                                // not ctr from the master row. The two match whenever at least one
                                // product row exists, because products are filtered by
                                // rqp_controle = ctr.
                                PedidosPOJO ListaPedidoss = new PedidosPOJO(ctrProduto, ajeitaData,
                                        bf.formataPreco(somaTotal));

                                LISTA_PEDIDOSNOVO.add(ListaPedidoss );
                            } finally {
                                // Closing the cursor in finally releases each inner cursor even if
                                // reading throws, before the next master row opens another one.
                                resultadoProdutos.close();
                            }
                        }
                    } finally{    requisicaoMestre.close();  }
                    LISTA_PEDIDOS.postValue(LISTA_PEDIDOSNOVO);
                }
            }
        });
    }

    private void carregaHistorico(Context context){
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.submit(new Runnable() {
            @Override
            public void run() {
                List<ClientesPOJO> LISTA_HISTORICONOVO = new ArrayList<>();
                mydb = DbHelper.getInstance(context);

                String data, ajeitaData, valorCampo, valorTotalHistorico = "0",
                        empresa;

                // Soma as vendas do cliente agrupadas por mês (aaaa-mm)
                Cursor resumoVendas = mydb.selectAvancadoPSi(new String[]{"documentos_mestre"},
                        new String[]{"substr(dcm_data_registro,1,7) AS dcm_data_registro", "dcm_cd_empresa", "sum(dcm_valor) as dcm_valor", "dcm_cd_empresa"},
                        "dcm_cd_cadastro=?",
                        new String[]{codigoCliente},
                        " substr(dcm_data_registro,1,7)", "",
                        new String[]{" substr(dcm_data_registro,1,7) DESC"});
                 // Rows arrive grouped by the first seven characters of the registration date,
                 // newest month first. data keeps that year-month key, and ajeitaData rewrites it
                 // as month-year using indices 5 to 7 and 0 to 4.
                 try{
                    if(resumoVendas.getCount() > 0){
                        while( resumoVendas.moveToNext() ) {
                            data = resumoVendas.getString(resumoVendas.getColumnIndex("dcm_data_registro"));
                            valorCampo = resumoVendas.getString(resumoVendas.getColumnIndex("dcm_valor"));
                            ajeitaData = data.substring(5, 7) + "-" + data.substring(0,4);
                            empresa = resumoVendas.getString(resumoVendas.getColumnIndex("dcm_cd_empresa"));
                            // Readers of the history list rely on this slot order: key, display
                            // month, formatted total, company code.
                            ClientesPOJO SELECAO = new ClientesPOJO(data,
                                    ajeitaData,
                                    bf.formataPreco(valorCampo), empresa);
                            LISTA_HISTORICONOVO.add( SELECAO );

                            valorTotalHistorico = bf.somaPSi(valorTotalHistorico, valorCampo);
                        }
                    }
                 } finally {
                    resumoVendas.close();
                }
                // The list is posted even when no rows match, so an empty list replaces the
                // previous history.
                LISTA_HISTORICO.postValue(LISTA_HISTORICONOVO);
            }
        });
    }
}
