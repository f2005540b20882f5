/*
 * Shows the registration data of the client currently selected in the internal seller module,
 * along with the collaborator linked to the session. The client code comes from a value stored
 * through DbHelper, and the collaborator code is kept in the shared preference
 * INTERNO_COLABORADOR_UNICO. preencheTelaInterna clears the fields and runs an asynchronous SELECT
 * on the cadastro table. When that SELECT finds a row, it starts two more SELECTs, for the city
 * and for the activity, and each one fills its own fields as it returns. The client and
 * collaborator buttons open selection screens and set RELOAD, so onResume repaints the data when
 * the user comes back.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloClientesInterno;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.selecaoInterno.SelecaoCLIENTE_Interno;
import com.mobile.psi.psipedidos3.selecao.SelecaoCLIENTEv2;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ClienteInterno1DadosFragment extends Fragment {
    /**
     * Obtained again through DbHelper.getInstance in several methods instead of only once; the
     * click listeners also use it.
     */
    private DbHelper mydb;
    /**
     * Root view inflated in onCreateView. Every findViewById and every background change in this
     * class goes through it, not through the view passed to onViewCreated.
     */
    private View clienteDados;
    /**
     * Stored in onAttach, so it is not null in any of the lifecycle callbacks below or in the
     * database callbacks.
     */
    private Context context;
    private TextView cliCodigoCliente,cliDadosNome,cliDadosFantasia,cliDadosEndereco,cliDadosBairro,cliDadosTelefone,cliDadosCnpj,cliDadosIe,cliDadosCpf,
            cliDadosRg,cliDadosEmail,cliDadosCidade,cliDadosEstado,cliDadosAtividade,cliDadosCodigoColaborador,cliDadosColaborador;
    /**
     * cidadeControle and tipoAtividade are copied out of the cadastro row before that ResultSet is
     * closed, because the city and activity queries are built from them afterwards.
     */
    private String clienteTemAtraso,tipoAtividade,cidadeControle,controleEmpresa;
    /**
     * Set to true just before a selection screen opens, and set back to false only when the
     * cadastro query completes with a result. If the client code is empty or the query reports
     * failure, it stays true and onResume reloads again on the next return.
     */
    private boolean RELOAD = false;
    BancoDeFuncoes bf = new BancoDeFuncoes();

    @Override
    public void onAttach(Context context) {
        // The context is saved before super.onAttach, so the field is already set when any later
        // callback reads it.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        clienteDados = inflater.inflate(R.layout.fragment_cliente_interno1_dados, container, false);

        // limpa a indicação de atraso do cliente
        mydb = DbHelper.getInstance(context);
        // Clears the late-payment marker before preencheTelaInterna reads it. Until a new value is
        // written, the background therefore falls back to the light blue one.
        mydb.salvaValor(getString(R.string.InternoTemAtraso), "");

        SharedPrefe.inicializaSharedPreferences(context);
        // Each time the view is created, these preferences are reset: order loading is turned off
        // and the client's price table goes back to "0". btnClienteNovo sets them again for a new
        // client, and the cadastro query sets the price table for an existing one.
        SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PEDIDOS", false);
        SharedPrefe.atualizaStringSD("CLIENTE_TABELA_VALOR_INTERNO", "0");

        // Read here but not used anywhere else in this class.
        controleEmpresa = SharedPrefe.leituraStringSD("CONTROLEEMPRESA","");

        // Inflate the layout for this fragment
        return clienteDados;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        SharedPrefe.inicializaSharedPreferences(context);

        cliCodigoCliente = clienteDados.findViewById(R.id.int_cliDados_Cadastro);
        cliCodigoCliente.setOnClickListener(btnSelecionarCliente);

        TextView cliClienteNovo = clienteDados.findViewById(R.id.int_cliDados_ClienteNovo);
        cliClienteNovo.setOnClickListener(btnClienteNovo);
        // The new-client button is shown only when the INTERNO_CLIENTE_NOVO_HABILITADO preference
        // is true. When the key is missing the default is false, so the button is hidden.
        if(!SharedPrefe.leituraBooleanSD("INTERNO_CLIENTE_NOVO_HABILITADO",false)){
            cliClienteNovo.setVisibility(View.GONE);
        }

        // variaveis de dados Criticos
        cliDadosNome = clienteDados.findViewById(R.id.int_cliDados_Nome);
        cliDadosFantasia = clienteDados.findViewById(R.id.int_cliDados_Fantasia);
        cliDadosEndereco = clienteDados.findViewById(R.id.int_cliDados_Endereco);
        cliDadosBairro = clienteDados.findViewById(R.id.int_cliDados_Bairro);
        cliDadosCidade = clienteDados.findViewById(R.id.int_cliDados_Cidade);
        cliDadosEstado = clienteDados.findViewById(R.id.int_cliDados_Estado);
        // The state field is forced to show in uppercase, whatever case the city query returns.
        cliDadosEstado.setAllCaps(true);
        cliDadosTelefone = clienteDados.findViewById(R.id.int_cliDados_Telefone);
        cliDadosCnpj = clienteDados.findViewById(R.id.int_cliDados_CNPJ);
        cliDadosIe = clienteDados.findViewById(R.id.int_cliDados_IE);
        cliDadosCpf = clienteDados.findViewById(R.id.int_cliDados_CPF);
        cliDadosRg = clienteDados.findViewById(R.id.int_cliDados_RG);
        cliDadosAtividade= clienteDados.findViewById(R.id.int_cliDados_Atividade);
        cliDadosCodigoColaborador= clienteDados.findViewById(R.id.int_cliDados_Codigo_Colaborador);
        cliDadosColaborador= clienteDados.findViewById(R.id.int_cliDados_Colaborador);
        cliDadosColaborador.setOnClickListener(btnSelecionarColaborador);
        cliDadosEmail = clienteDados.findViewById(R.id.int_cliDados_Email);

        // carrega os dados do cliente se existir
        mydb = DbHelper.getInstance(context);
        // Clears the single-collaborator preference first, so a value left from an earlier screen
        // cannot survive when the database reports no collaborator ("0").
        SharedPrefe.atualizaStringSD("INTERNO_COLABORADOR_UNICO", "");

        String colaboradorInterno = mydb.getColaboradorInterno();
        // "0" means no fixed collaborator. In that case the code shows "0", the name stays empty,
        // and the name field stays clickable so the user can pick one. Any other code is loaded
        // and the picker is locked.
        if(!colaboradorInterno.equals("0")){
            SharedPrefe.atualizaStringSD("INTERNO_COLABORADOR_UNICO", colaboradorInterno);

            carregaColaborador(colaboradorInterno);
            cliDadosColaborador.setEnabled(false);

        }else{
            cliDadosCodigoColaborador.setText("0");
            cliDadosColaborador.setText("");

        }

        // Called after every TextView has been bound, because preencheTelaInterna writes to all of
        // them right away.
        preencheTelaInterna();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Repaints only after a selection screen has set RELOAD, so the first resume after
        // onViewCreated does not run the queries a second time.
        if(RELOAD){
            preencheTelaInterna();
        }
        super.onResume();
    }

    // função que carrega os dados do Vendedor
    private void carregaColaborador(final String colaboradorINT){
        // The code is shown at once, and the name arrives later when the asynchronous query
        // returns.
        cliDadosCodigoColaborador.setText(colaboradorINT);

        String selectCidade = " SELECT Clb_nome FROM 's_database_entidade'.colaborador "
                + " WHERE Clb_controle = '" + colaboradorINT+ "' ";

        ArrayList<String> valores = new ArrayList<>();
        valores.add(selectCidade);

        new DatabaseInterna.operacaoDatabaseInterna(
                context, false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
            @Override
            public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                // When the operation fails or gives no ResultSet, nothing is changed and the code
                // shown at the start of the method stays on screen.
                if (realizouOperacao && resultado != null) {
                    try {
                            if (resultado.next()) {
                                cliDadosColaborador.setText(resultado.getString("Clb_nome").trim());

                            } else {
                                // If no collaborator row matches, the code goes back to "0", the
                                // preference is cleared, and the picker is enabled again, just
                                // like the no-collaborator branch in onViewCreated.
                                cliDadosCodigoColaborador.setText("0");
                                SharedPrefe.inicializaSharedPreferences(context);
                                SharedPrefe.atualizaStringSD("INTERNO_COLABORADOR_UNICO", "");

                                cliDadosColaborador.setEnabled(true);

                            }
                            resultado.close();

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rebuilds the whole screen from stored state. It is called from onViewCreated, from onResume
     * when RELOAD is set, and from the new-client button.
     */
    private void preencheTelaInterna(){
        mydb = DbHelper.getInstance(context);
        mydb.zeraPedidosInvalidos();
        clienteTemAtraso = mydb.recebeValorSalvo(getString(R.string.InternoTemAtraso));

        // Only the text "SIM", in any letter case, selects the red background; any other stored
        // value gives the light blue one.
        if(clienteTemAtraso.equalsIgnoreCase("SIM")){
            clienteDados.setBackgroundResource(R.drawable.layout_azul_vermelho_background);

        } else{
            clienteDados.setBackgroundResource(R.drawable.layout_azul_claro_background);
        }

        // recebe o valor salvo no banco de dados
        cliCodigoCliente.setText(mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes)));

        // The code is read back from the TextView. If nothing is stored, the text is empty and no
        // cadastro query is made, so the fields stay blank.
        final String codigoCliente = cliCodigoCliente.getText().toString();

        // zera todas as variaveis par serem preenchidas novamente
        mydb.salvaPedidoControleProduto("", "", "");
        // The fields are cleared before the query is started, so if the lookup fails or finds no
        // row, no data from the previous client stays on screen.
        cliDadosNome.setText("");
        cliDadosFantasia.setText("");
        cliDadosEndereco.setText("");
        cliDadosBairro.setText("");
        cliDadosTelefone.setText("");
        cliDadosCnpj.setText("");
        cliDadosIe.setText("");
        cliDadosCpf.setText("");
        cliDadosRg.setText("");
        cliDadosEmail.setText("");
        cliDadosCidade.setText("");
        cliDadosEstado.setText("");
        cliDadosAtividade.setText("");

        SharedPrefe.inicializaSharedPreferences(context);
        // The default here is "0", while other reads of this key default to "". If the key were
        // missing, carregaColaborador would be called with "0".
        String colaborador = SharedPrefe.leituraStringSD("INTERNO_COLABORADOR_UNICO", "0");
        if(!colaborador.equals("")){
            carregaColaborador(colaborador);
        }

        if(!codigoCliente.equals("")) {
            cidadeControle = "";
            tipoAtividade = "";

            // Selects the client row by Cds_controle. Only the first row is read.
            String select = " SELECT Cds_controle, Cds_nome, Cds_fantasia, Cds_endereco, Cds_bairro, Cds_cd_cidade, Cds_fone1, " +
                    "Cds_documento1, Cds_documento2, Cds_tipo, Cds_cd_atividade, Cds_cd_colaborador, Cds_email, Cds_tabela_valor FROM 's_database_entidade'.cadastro "
                    + " WHERE Cds_controle = '" + codigoCliente+ "' ";

            ArrayList<String> valores = new ArrayList<>();
            valores.add(select);

            // This outer query runs through execute(), while the nested queries use
            // THREAD_POOL_EXECUTOR. Its second constructor argument is true, while the other
            // queries here pass false.
            new DatabaseInterna.operacaoDatabaseInterna(
                    context, true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                    try {
                        if(realizouOperacao && resultado != null){
                            if (resultado.next()) {
                                // The code field is replaced with the trimmed Cds_controle from
                                // the database. For example, a stored " 123 " is shown as "123".
                                cliCodigoCliente.setText(resultado.getString("Cds_controle").trim());

                                cliDadosNome.setText(textoSeguro(resultado.getString("Cds_nome")));
                                cliDadosFantasia.setText(textoSeguro(resultado.getString("Cds_fantasia")));
                                cliDadosEndereco.setText(textoSeguro(resultado.getString("Cds_endereco")));
                                cliDadosBairro.setText(textoSeguro(resultado.getString("Cds_bairro")));
                                cidadeControle = resultado.getString("Cds_cd_cidade").trim();
                                cliDadosTelefone.setText(textoSeguro(resultado.getString("Cds_fone1")));
                                cliDadosCnpj.setText(textoSeguro(resultado.getString("Cds_documento1")));
                                cliDadosIe.setText(textoSeguro(resultado.getString("Cds_documento2")));
                                // CPF and CNPJ are both filled from Cds_documento1, and RG and IE
                                // both from Cds_documento2. The layout switch below decides which
                                // pair the user sees.
                                cliDadosCpf.setText(textoSeguro(resultado.getString("Cds_documento1")));
                                cliDadosRg.setText(textoSeguro(resultado.getString("Cds_documento2")));

                                LinearLayout layoutJuridico = clienteDados.findViewById(R.id.int_layoutClienteJuridico);
                                LinearLayout layoutFisico = clienteDados.findViewById(R.id.int_layoutClienteFisico);

                                // Only a Cds_tipo of exactly "F" after trimming shows the
                                // individual-person layout. Any other value, including null (which
                                // becomes ""), shows the company layout.
                                if (textoSeguro(resultado.getString("Cds_tipo")).equals("F")) {
                                    layoutJuridico.setVisibility(View.GONE);
                                    layoutFisico.setVisibility(View.VISIBLE);

                                } else {
                                    layoutJuridico.setVisibility(View.VISIBLE);
                                    layoutFisico.setVisibility(View.GONE);

                                }

                                tipoAtividade = textoSeguro(resultado.getString("Cds_cd_atividade"));

                                cliDadosEmail.setText(textoSeguro(resultado.getString("Cds_email")));

                                // tabela de valor do cliente
                                SharedPrefe.inicializaSharedPreferences(context);
                                // Saves the client's price table for other screens. It overwrites
                                // the "0" set in onCreateView and by the new-client button.
                                SharedPrefe.atualizaStringSD("CLIENTE_TABELA_VALOR_INTERNO", resultado.getString("Cds_tabela_valor").trim());
                                // The ResultSet is closed only after every column has been read;
                                // cidadeControle and tipoAtividade already hold the values the
                                // next two queries need.
                                resultado.close();

                                // pega a cidade do cliente
                                String selectCidade = " SELECT Cid_nome, Cid_cd_estado FROM 's_database_entidade'.cidade "
                                        + " WHERE Cid_controle = '" + cidadeControle + "' ";

                                ArrayList<String> valores = new ArrayList<>();
                                valores.add(selectCidade);

                                // The city and activity queries run in parallel on the thread
                                // pool, and each fills only its own fields. No order between them
                                // is needed, and they finish in whatever order they finish.
                                new DatabaseInterna.operacaoDatabaseInterna(
                                        context, false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                        try {
                                            if(realizouOperacao && resultado != null){
                                                // When no city matches, the city and state fields
                                                // stay empty as they were cleared above.
                                                if (resultado.next()) {
                                                    cliDadosCidade.setText(resultado.getString("Cid_nome").trim());
                                                    cliDadosEstado.setText(resultado.getString("Cid_cd_estado").trim());
                                                }
                                                resultado.close();
                                            }

                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                // pega a atividades do cliente
                                String selectAtividade = " SELECT Usd_chr_01 FROM 's_database_entidade'.usu_diverso "+
                                        " WHERE Usd_tipo ='2' AND Usd_sequencia = '"+tipoAtividade+"' ";
                                ArrayList<String> valores2 = new ArrayList<>();
                                valores2.add(selectAtividade);

                                new DatabaseInterna.operacaoDatabaseInterna(
                                        context, false, "SELECT", valores2, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                        try {
                                            if(realizouOperacao && resultado != null){
                                                if (resultado.next()) {
                                                    cliDadosAtividade.setText(resultado.getString("Usd_chr_01").trim());
                                                }
                                                resultado.close();
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                // muda o reload
                                RELOAD = false;

                            } else {
                                // When no client matches, the result is closed and RELOAD is
                                // cleared, and the fields stay blank.
                                resultado.close();
                                RELOAD = false;
                            }
                        }

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

            }).execute();
        }
    }

    /**
     * Turns null into "" and trims anything else. For example, " ANA " becomes "ANA". Without it,
     * a null column would fail on trim().
     */
    private static String textoSeguro(String valor) {
        return valor == null ? "" : valor.trim();
    }

    // botão de ação para selecionar o cliente
    private final View.OnClickListener btnSelecionarCliente = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A client can be chosen only after a collaborator is set. An empty preference shows a
            // toast and no screen opens.
            String colab = SharedPrefe.leituraStringSD("INTERNO_COLABORADOR_UNICO","");

            if(colab.equals("")){
                bf.mostraToast(context," Necessário selecionar um colaborador para ser possível selecionar um cliente !", Toast.LENGTH_SHORT);

            } else{
                // selecionar cliente
                RELOAD = true;
                Intent i = new Intent(getContext(), SelecaoCLIENTEv2.class);
                i.putExtra("SELECAOCLIENTEINTERNO", "CLIENTE_INTERNO");
                startActivity(i);
            }
        }
    };

    // abrir tela para formulario de cliente novo
    private final View.OnClickListener btnClienteNovo = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SharedPrefe.inicializaSharedPreferences(context);
            // Logs the control value with bars around it, so empty strings or spaces can be seen.
            Log.e("CTRNOVO", "Cliente novo |"+SharedPrefe.leituraStringSD("INTERNO_CLIENTE_NOVO_CONTROLE",  "")+"|", null);
            // Copies the pending new-client control value into the same key that
            // preencheTelaInterna reads. The call at the end of this listener then loads that
            // client.
            mydb.salvaValor(getString(R.string.SelecaoModuloClientes), SharedPrefe.leituraStringSD("INTERNO_CLIENTE_NOVO_CONTROLE",  ""));
            // Turns order loading on, and the price table goes back to "0" until the cadastro
            // query saves the real one.
            SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PEDIDOS", true);
            SharedPrefe.atualizaStringSD("CLIENTE_TABELA_VALOR_INTERNO", "0");
            preencheTelaInterna();
        }
    };

    // botão de ação para selecionar o colaborador
    private final View.OnClickListener btnSelecionarColaborador = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // RELOAD makes onResume run preencheTelaInterna, which loads the collaborator again
            // from INTERNO_COLABORADOR_UNICO.
            RELOAD = true;
            Intent i = new Intent(getContext(), SelecaoCLIENTE_Interno.class);
            // The same selection extra key is used as in the client listener; only the value
            // "COLABORADOR_INTERNO" is different, and it is sent to SelecaoCLIENTE_Interno instead
            // of SelecaoCLIENTEv2.
            i.putExtra("SELECAOCLIENTEINTERNO", "COLABORADOR_INTERNO");
            startActivity(i);
        }
    };

}
