package com.mobile.psi.psipedidos3.bancoDeDados;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

/**
 * Part of the SQLite helper for the order tables. Reads go through selectCMPPSi, and every method
 * here closes its Cursor in a finally block, so an exception inside the read does not leak the
 * cursor.
 */
public class DbHelper extends SQLiteOpenHelper {

    private BancoDeFuncoes bf = new BancoDeFuncoes();

    /**
     * Returns the next order control number. It is MAX(rqm_controle) plus one, worked out with
     * somaPSi on strings; for example a maximum of "41" gives "42". It returns "1" when the table
     * has no rows. When the setting SALVA_PRODUTOS_OPCOES is "SIM", it also moves product rows
     * that have no master row onto the returned number.
     */
    public String ultimoControlePedido() {
        String retorno = "";
        String[] tabelas = new String[]{"requisicao_mestre"};
        String[] campos = new String[]{" MAX(rqm_controle) AS rqm_controle"};
        String condicao = "";
        String[] condicaoValores = null;
        Cursor requisicaoMestre = selectCMPPSi(tabelas, campos, condicao, condicaoValores, null);
        try {
            String controleUltimoPedido;
            // An aggregate query always returns one row. On an empty table that row holds NULL
            // rather than having no row at all, and the null check below handles it.
            if (requisicaoMestre.getCount() > 0) {
                requisicaoMestre.moveToFirst();
                controleUltimoPedido = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_controle"));
                if (controleUltimoPedido == null) {
                    retorno = "1";
                } else {
                    BancoDeFuncoes bf = new BancoDeFuncoes();
                    retorno = bf.somaPSi(controleUltimoPedido, "1");
                }
            }
        } finally {
            requisicaoMestre.close();
        }

        // This step must come after the number is computed, because orphan product rows are
        // rewritten to take the value held in retorno.
        String salvaProdutos = recebeValorSalvo("SALVA_PRODUTOS_OPCOES");
        if (salvaProdutos.equalsIgnoreCase("SIM")) {
            // retornaIN returns a fragment ready to follow a column name (it is used as
            // "rqm_controle>0 " here and later prefixed with NOT). It returns "" when nothing
            // matches.
            String listaRequisicoes = retornaIN("requisicao_mestre", "rqm_controle", "rqm_controle>0 ");
            if (!listaRequisicoes.equalsIgnoreCase("")) {
                // Product rows whose control does not match any existing master row are the items
                // saved before their order header was written.
                String listaRequisicoesSemMestre = retornaIN("requisicao_produto", "rqp_controle", "rqp_controle NOT " + listaRequisicoes);
                if (!listaRequisicoesSemMestre.equalsIgnoreCase("")) {
                    updatePSi("requisicao_produto", new String[]{"rqp_controle"}, new String[]{retorno}, new String[]{"rqp_controle" + listaRequisicoesSemMestre});
                }
            } else {
                int quantidadeItens = countWhereTabela("requisicao_produto", " WHERE rqp_controle>0 ");
                if (quantidadeItens > 0) {
                    updatePSi("requisicao_produto", new String[]{"rqp_controle"}, new String[]{retorno}, new String[]{"rqp_controle>0"});
                }
            }
        }
        return retorno;
    }

    /**
     * Joins the note lines of an order in msg_sequencia order and trims the whole result. An order
     * with no lines gives "".
     */
    public String retornaObservaçãoPedido(String controlePedido) {
        Cursor resultado;
        String[] tabelas = new String[]{"mensagem_ctr"};
        String[] colunas = new String[]{"msg_mensagem"};
        String where = "msg_controle=?";
        String[] parametros = new String[]{controlePedido};
        String[] ordenacao = new String[]{"msg_sequencia"};
        String retorno = "";
        resultado = selectCMPPSi(tabelas, colunas, where, parametros, ordenacao);
        try {
            //= resultado not null, porque mesmo que não haja retorno, o Cursor existirá
            while (resultado.moveToNext()) {
                retorno = retorno + resultado.getString(resultado.getColumnIndex("msg_mensagem"));
            }
        } finally {
            resultado.close();
        }
        return retorno.trim();
    }


    /**
     * Returns the stored rqm_codigo for the given control. If that is empty, it falls back to
     * MAX(rqm_codigo) plus one, or "1" when the table is empty. A stored value that is null and
     * not "" makes retorno null, and the call to equals below then throws.
     */
    public String ultimoCodigoPedido(String controle) {
        Cursor resultado;
        String retorno = "";
        String[] tabelas = new String[]{"requisicao_mestre"};
        String[] campos = new String[]{"rqm_codigo"};
        String where = "rqm_controle=?";
        String[] valores = new String[]{controle};
        resultado = selectCMPPSi(tabelas, campos, where, valores, null);
        try {
            if (resultado.getCount() > 0) {
                resultado.moveToFirst();
                retorno = resultado.getString(resultado.getColumnIndex("rqm_codigo"));
            }
        } finally {
            resultado.close();
        }

        // This runs when no row matched the control, and also when the row exists but its code is
        // "".
        if (retorno.equals("")) {
            tabelas = new String[]{"requisicao_mestre"};
            campos = new String[]{" MAX(rqm_codigo) AS rqm_codigo"};
            where = "";
            Cursor requisicaoMestre = selectCMPPSi(tabelas, campos, where, null, null);
            try {
                if (requisicaoMestre.getCount() > 0) {
                    requisicaoMestre.moveToFirst();
                    String controleUltimoPedido = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_codigo"));
                    if (controleUltimoPedido == null) {
                        retorno = "1";
                    } else {
                        BancoDeFuncoes bf = new BancoDeFuncoes();
                        retorno = bf.somaPSi(controleUltimoPedido, "1");
                    }
                }
            } finally {
                requisicaoMestre.close();
            }
        }
        Log.e("UltimoCodigo", retorno, null);
        return retorno;
    }


    /**
     * Always returns six empty strings, whatever the argument.
     */
    public String[] retornaOutrosDadosOLD(String controlePedido) {
        String controleTipo = "";
        String descricaoCondicao = "";
        String descricaoMeioControle = "";
        String descricaoOrdemCompra = "";
        String observacao = "";
        String dataPrevisao = "";
        String[] retorno = new String[]{controleTipo, descricaoCondicao, descricaoMeioControle, descricaoOrdemCompra, observacao, dataPrevisao};
        return retorno;
    }

    /**
     * Returns ten values in a fixed order: type control, type description, condition control,
     * condition description, means control, means description, forecast date (dd-mm-aaaa),
     * external number, note and parameters. Callers index into this array, so the order must not
     * change.
     */
    public String[] retornaOutrosDadosv2(Context context, String controlePedido, boolean emAtraso) {
        Cursor requisicaoMestre;
        Cursor condicao;
        Cursor meioControle;
        Cursor resultado;
        BancoDeFuncoes bf = new BancoDeFuncoes();

        String controleTipo = "";
        String descricaoTipo = "";
        String controleCondicao = "";
        String descricaoCondicao = "";
        String controleMeioControle = "";
        String descricaoMeioControle = "";
        String dataPrevisao = "";
        String numeroExterno = "";
        String observacao = "";
        String parametros = "";

        String[] requisicao_mestreCampos = new String[]{"rqm_tipo", "rqm_cd_condicao", "rqm_cd_meio_controle", "rqm_data_previsao", "rqm_cd_ordem_compra", "rqm_parametros"};
        String[] requisicao_mestreTabelas = {"requisicao_mestre"};
        String requisicao_mestreCondicao = "rqm_controle=?";
        String[] requisicao_mestreValores = {controlePedido};
        requisicaoMestre = selectCMPPSi(requisicao_mestreTabelas, requisicao_mestreCampos, requisicao_mestreCondicao, requisicao_mestreValores, null);
        try {
            if (requisicaoMestre.getCount() > 0) {
                requisicaoMestre.moveToFirst();
                controleTipo = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_tipo"));
                descricaoTipo = bf.retornaDescricaoTipo(controleTipo.replace("-", "").trim());
                controleCondicao = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_cd_condicao"));
                controleMeioControle = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_cd_meio_controle"));
                numeroExterno = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_cd_ordem_compra"));
                dataPrevisao = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_data_previsao"));
                parametros = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_parametros"));

                // A negative type is stored with a leading "-". It is returned without the sign,
                // and the parameters are forced to "NN".
                if (bf.valorMenorPSi(controleTipo, "0")) {
                    controleTipo = controleTipo.replace("-", "").trim();
                    parametros = "NN";
                }

                // A missing forecast date becomes "0". Its length is not 10, so the date
                // conversion below leaves it as it is.
                if (dataPrevisao == null) {
                    dataPrevisao = "0";
                }
            }
        } finally {
            requisicaoMestre.close();
        }

        Log.e("AC", "<<" + controleTipo + ">>", null);
        String separador = "-";
        // An empty type means no master row was found. The values below are defaults for a new
        // order, taken from the saved settings and the condition tables.
        if (controleTipo.equals("")) {
            String tipoDescricao;
            String condicoesCliente;
            String[] camposCondicao;
            String[] tabelasCondicao;
            String condicoesUso;
            String controleConjunto = "";
            String controleCliente;

            //Valores Padrão ao Iniciar novo
            controleCliente = recebeValorSalvo(context.getString(R.string.SelecaoModuloClientes));
            tipoDescricao = recebeValorSalvo(context.getString(R.string.TipoDescricao));
            controleTipo = bf.retornaControleTipo(tipoDescricao);
            descricaoTipo = tipoDescricao;

            String[] condicaoValores;
            // A client selection of "-1" means no client is chosen, so the first usable condition
            // is taken.
            if (controleCliente.equals("-1")) {
                tabelasCondicao = new String[]{"condicao"};
                camposCondicao = new String[]{"cnd_controle", "cnd_descricao", "cnd_cd_cnj_mct"};
                condicoesUso = "cnd_uso=?";
                condicaoValores = new String[]{"S"};

                condicao = selectCMPPSi(tabelasCondicao, camposCondicao, condicoesUso, condicaoValores, null);
                try {
                    if (condicao.getCount() > 0) {
                        condicao.moveToFirst();
                        controleCondicao = condicao.getString(condicao.getColumnIndex("cnd_controle"));
                        descricaoCondicao = condicao.getString(condicao.getColumnIndex("cnd_descricao"));
                        controleConjunto = condicao.getString(condicao.getColumnIndex("cnd_cd_cnj_mct"));
                    }
                } finally {
                    condicao.close();
                }
            } else {
                // For a client in arrears, only usable conditions with cnd_tp_saldo 2 are offered.
                if (emAtraso) {
                    tabelasCondicao = new String[]{"condicao"};
                    camposCondicao = new String[]{"cnd_controle", "cnd_descricao", "cnd_cd_cnj_mct"};

                    condicoesUso = "cnd_uso='S' AND cnd_tp_saldo=? ";
                    condicaoValores = new String[]{"2"};

                    resultado = selectCMPPSi(tabelasCondicao, camposCondicao, condicoesUso, condicaoValores, null);
                    try {
                        if (resultado.getCount() > 0) {
                            if (resultado.getCount() > 0) {
                                resultado.moveToFirst();
                                controleCondicao = resultado.getString(resultado.getColumnIndex("cnd_controle"));
                                descricaoCondicao = resultado.getString(resultado.getColumnIndex("cnd_descricao"));
                                controleConjunto = resultado.getString(resultado.getColumnIndex("cnd_cd_cnj_mct"));
                            }
                        }
                    } finally {
                        resultado.close();
                    }
                } else {
                    // Condições ordenadas pela quantidade de documentos do cliente que as usam
                    condicoesCliente = " SELECT cnd_controle, cnd_descricao, cnd_cd_cnj_mct,  count(dcm_cd_condicao) AS usoCondicao " +
                            " FROM condicao LEFT JOIN documentos_mestre ON cnd_controle=dcm_cd_condicao AND dcm_cd_cadastro = ? " +
                            " WHERE cnd_uso = 'S'  GROUP BY cnd_controle ORDER BY usoCondicao DESC ";

                    SQLiteDatabase bancoDeDados = getReadableDatabase();
                    resultado = bancoDeDados.rawQuery(condicoesCliente, new String[]{controleCliente});
                    try {
                        if (resultado.getCount() > 0) {
                            resultado.moveToFirst();
                            controleCondicao = resultado.getString(resultado.getColumnIndex("cnd_controle"));
                            descricaoCondicao = resultado.getString(resultado.getColumnIndex("cnd_descricao"));
                            controleConjunto = resultado.getString(resultado.getColumnIndex("cnd_cd_cnj_mct"));
                        }
                    } finally {
                        resultado.close();
                    }
                }
            }

            // controleConjunto is put into the SQL text as it is. If no condition was found it
            // stays "", which leaves "cnj_controle=" with no value.
            String controlesPesquisa = retornaIN("conjunto", "cnj_cd_controle", "cnj_controle=" + controleConjunto + " AND cnj_tipo='MCT' ");
            if (!controlesPesquisa.equals("")) {
                String[] meio_controleCampos = new String[]{"Mct_controle", "Mct_descricao"};
                String[] meio_controleTabelas = {"meio_controle"};
                String meio_controleCondicao = "Mct_controle" + controlesPesquisa;
                String[] meio_controleValores = null;

                meioControle = selectCMPPSi(meio_controleTabelas, meio_controleCampos, meio_controleCondicao, meio_controleValores, null);
                try {
                    if (meioControle.getCount() > 0) {
                        meioControle.moveToFirst();
                        controleMeioControle = meioControle.getString(meioControle.getColumnIndex("Mct_controle"));
                        descricaoMeioControle = meioControle.getString(meioControle.getColumnIndex("Mct_descricao"));
                    }
                } finally {
                    meioControle.close();
                }
            }
        }

        // This fills in descriptions that are still missing, whether the values came from a stored
        // order or from the defaults above.
        if (descricaoCondicao.equals("")) {
            String[] condicaoTabelas = new String[]{"condicao"};
            String[] condicaoCampos = new String[]{"cnd_descricao"};
            String condicaoCondicao = "cnd_controle=?";
            String[] condicaoValores = new String[]{controleCondicao};

            condicao = selectCMPPSi(condicaoTabelas, condicaoCampos, condicaoCondicao, condicaoValores, null);
            try {
                if (condicao.getCount() > 0) {
                    condicao.moveToFirst();
                    descricaoCondicao = condicao.getString(condicao.getColumnIndex("cnd_descricao"));
                }
            } finally {
                condicao.close();
            }
        }

        if (descricaoMeioControle.equals("")) {
            String[] meio_controleCampos = new String[]{"Mct_descricao"};
            String[] meio_controleTabelas = {"meio_controle"};
            String meio_controleCondicao = "Mct_controle=?";
            String[] meio_controleValores = new String[]{controleMeioControle};

            meioControle = selectCMPPSi(meio_controleTabelas, meio_controleCampos, meio_controleCondicao, meio_controleValores, null);
            try {
                if (meioControle.getCount() > 0) {
                    meioControle.moveToFirst();
                    descricaoMeioControle = meioControle.getString(meioControle.getColumnIndex("Mct_descricao"));
                }
            } finally {
                meioControle.close();
            }
        }

        resultado = selectCMPPSi(new String[]{"mensagem_ctr"}, new String[]{"msg_mensagem"}, "msg_controle=?", new String[]{controlePedido}, new String[]{"msg_sequencia"});
        try {
            //= resultado not null, porque mesmo que não haja retorno, o Cursor existirá
            while (resultado.moveToNext()) {
                observacao = observacao + resultado.getString(resultado.getColumnIndex("msg_mensagem"));
            }
        } finally {
            resultado.close();
        }

        // Converte a data de aaaa-mm-dd para dd-mm-aaaa
        if (dataPrevisao.length() == 10) {
            dataPrevisao = (dataPrevisao.substring(8, 10) + separador + dataPrevisao.substring(5, 7) + separador + dataPrevisao.substring(0, 4));
        }
        String[] retorno = new String[]{controleTipo, descricaoTipo, controleCondicao, descricaoCondicao, controleMeioControle, descricaoMeioControle,
                dataPrevisao, numeroExterno, observacao, parametros};

        return retorno;
    }

    /**
     * Marks the order as sent by writing today's date and the external control. pedidoEnviado
     * treats any non-null closing date as sent.
     */
    public void gravaDataFechamento(String controlePedido, String controleExterno) {
        BancoDeFuncoes bf = new BancoDeFuncoes();
        String[] camposFechamento = new String[]{"rqm_data_fechamento", "rqm_controle_externo"};
        String[] valoresFechamento = new String[]{bf.dataAtual(), controleExterno};
        // The control is quoted straight into the condition text instead of being bound as a
        // parameter.
        String[] condicaoFechamento = {"rqm_controle='" + controlePedido + "' "};
        updatePSi("requisicao_mestre", camposFechamento, valoresFechamento, condicaoFechamento);
    }

    /**
     * True only when the master row exists and rqm_data_fechamento is not null.
     */
    public boolean pedidoEnviado(String controlePedido) {
        boolean retorno;
        String[] tabelas = new String[]{"requisicao_mestre"};
        String[] campos = new String[]{"rqm_data_fechamento"};
        String where = "rqm_controle=? ";
        String[] parametros = new String[]{controlePedido};
        Cursor requisicaoMestre = selectCMPPSi(tabelas, campos, where, parametros, null);
        try {
            if (requisicaoMestre.getCount() > 0) {
                requisicaoMestre.moveToFirst();
                String data = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_data_fechamento"));
                if (data == null) {
                    retorno = false;
                } else {
                    retorno = true;
                }
            } else {
                retorno = false;
            }
        } finally {
            requisicaoMestre.close();
        }
        return retorno;
    }

    /**
     * Adds up dcm_valor for the client's documents whose registration date falls between the two
     * dates, both ends included, using string arithmetic. It returns "" when there are no
     * documents.
     */
    public String retornaPrecoCorreto(String cadastro, String dataInicial, String dataFinal) {
        Cursor resultado;
        BancoDeFuncoes bf = new BancoDeFuncoes();
        String retorno = "";
        String[] tabelas = new String[]{"documentos_mestre"};
        String[] colunas = new String[]{"dcm_valor"};
        String where = "dcm_cd_cadastro =? AND dcm_data_registro BETWEEN (?) AND (?)";
        String[] parametros = new String[]{cadastro, dataInicial, dataFinal};
        resultado = selectCMPPSi(tabelas, colunas, where, parametros, null);
        try {
            //= resultado not null, porque mesmo que não haja retorno, o Cursor existirá
            while (resultado.moveToNext()) {
                retorno = bf.somaPSi(retorno, resultado.getString(resultado.getColumnIndex("dcm_valor")));
            }
        } finally {
            resultado.close();
        }

        if (retorno.equals("")) {
            Log.e("XII", "Deu erro na " + cadastro + "    ", null);
        }
        return retorno;
    }

    /**
     * Returns the matching document controls as a comma-separated list with a trailing comma, for
     * example "3,7,". It returns "" when nothing matches. Every "WHERE" is removed from the
     * argument because selectCMPPSi takes only the condition.
     */
    public String retornaControlesProduto(String where) {
        StringBuilder retorno;
        Cursor documentoMestre;
        String[] tabelas = new String[]{"documentos_mestre"};
        String[] colunas = new String[]{"dcm_controle"};
        String condicao = where.replaceAll("WHERE", "");
        String[] parametros = null;
        retorno = new StringBuilder();
        documentoMestre = selectCMPPSi(tabelas, colunas, condicao, parametros, null);
        try {
            //= documentoMestre not null pois ele sempre existirá, mesmo que não a dados retornados
            if (documentoMestre.getCount() > 0) {
                while (documentoMestre.moveToNext()) {
                    retorno.append(documentoMestre.getString(documentoMestre.getColumnIndex("dcm_controle"))).append(",");
                }
            } else {
                retorno = new StringBuilder();
            }
        } finally {
            documentoMestre.close();
        }
        return retorno.toString();
    }

    /**
     * Falls back to "<controle> não Cadastrado" when the operation is unknown.
     */
    public String retornaNomeOperacao(String controle) {
        String nomeControle = controle + " não Cadastrado";
        String[] tabelas = new String[]{"operacao"};
        String[] colunas = new String[]{"opr_descricao"};
        String where = "opr_controle =? ";
        String[] parametros = new String[]{controle};
        Cursor nomeOperacao = selectCMPPSi(tabelas, colunas, where, parametros, null);
        try {
            if (nomeOperacao.getCount() > 0) {
                nomeOperacao.moveToFirst();
                nomeControle = nomeOperacao.getString(nomeOperacao.getColumnIndex("opr_descricao"));
            }
        } finally {
            nomeOperacao.close();
        }
        return nomeControle;
    }

    /**
     * Returns the formatted freight value held as a product line on the order. It returns "" when
     * no freight product is set or no such line exists.
     */
    public String valorFretePedido(String controlePED, String controleFrete) {
        String retorno = "";
        Cursor requisicaoP;
        String[] campoRequisicao;
        String[] tabelaRequisicao;
        String requisicaoCondicao;
        String[] requisicaoValores;
        if (!controleFrete.equals("")) {
            BancoDeFuncoes bf = new BancoDeFuncoes();
            campoRequisicao = new String[]{"rqp_valor"};
            tabelaRequisicao = new String[]{"requisicao_produto"};
            requisicaoCondicao = "rqp_controle =? AND rqp_cd_produto =?";
            requisicaoValores = new String[]{controlePED, controleFrete};

            requisicaoP = selectCMPPSi(tabelaRequisicao, campoRequisicao, requisicaoCondicao, requisicaoValores, null);
            try {
                if (requisicaoP.getCount() > 0) {
                    requisicaoP.moveToFirst();
                    retorno = requisicaoP.getString(requisicaoP.getColumnIndex("rqp_valor"));
                    retorno = bf.formataPreco(retorno);
                }
            } finally {
                requisicaoP.close();
            }
        }
        return retorno;
    }

    /**
     * Freight is stored as a product row. An empty or zero value deletes that row. Any other value
     * writes it, reusing the row's existing sequence, or taking a new one from
     * ultimaSequenciaPedido when the row does not exist yet.
     */
    public void atualizaFretePedido(String controlePED, String controleFrete, String valorFrete) {
        String sequencia;
        Cursor requisicaoP;
        String[] campoRequisicao;
        String[] tabelaRequisicao;
        String requisicaoCondicao;
        String[] requisicaoValores;
        BancoDeFuncoes bf = new BancoDeFuncoes();
        if (!controleFrete.equals("")) {
            if (valorFrete.equals("") || bf.valorIgualPSi(valorFrete, "0")) {
                deletePSi("requisicao_produto", new String[]{"rqp_controle='" + controlePED + "' AND rqp_cd_produto='" + controleFrete + "' "});
            } else {
                sequencia = "";
                campoRequisicao = new String[]{"rqp_sequencia"};
                tabelaRequisicao = new String[]{"requisicao_produto"};
                requisicaoCondicao = "rqp_controle =? AND rqp_cd_produto =?";
                requisicaoValores = new String[]{controlePED, controleFrete};

                requisicaoP = selectCMPPSi(tabelaRequisicao, campoRequisicao, requisicaoCondicao, requisicaoValores, null);
                try {
                    if (requisicaoP.getCount() > 0) {
                        requisicaoP.moveToFirst();
                        sequencia = requisicaoP.getString(requisicaoP.getColumnIndex("rqp_sequencia"));
                    }
                } finally {
                    requisicaoP.close();
                }
                if (sequencia.equals("")) {
                    sequencia = ultimaSequenciaPedido(controlePED);
                }
                requisicaoProdutoSQLv2(false, false, controlePED, controleFrete, "0", "1", "0", valorFrete, "0", sequencia, "", "", "0");
            }
        }
    }

    /**
     * Returns the blob of image 1, or an empty array when there is no such row.
     */
    public byte[] temImagem() {
        byte[] photo = "".getBytes();

        String[] tabelas = new String[]{"imagem"};
        String[] colunas = new String[]{"img_imagem"};
        String where = "img_controle=? ";
        String[] parametros = new String[]{"1"};
        Cursor requisicaoMestre = selectCMPPSi(tabelas, colunas, where, parametros, null);
        try {
            if (requisicaoMestre.getCount() > 0) {
                requisicaoMestre.moveToFirst();
                photo = requisicaoMestre.getBlob(requisicaoMestre.getColumnIndex("img_imagem"));
            }
        } finally {
            requisicaoMestre.close();
        }

        return photo;
    }

    /**
     * True only for a company record (Cds_tipo 'J') whose second document is neither empty nor
     * "ISENTO", or whose cds_campo starts with "M". It returns false for an unknown client.
     */
    public boolean clienteContribuinte(String codigoCliente) {
        boolean retorno = false;
        String[] tabelas = new String[]{"cadastro"};
        String[] colunas = new String[]{"Cds_documento2", "cds_campo"};
        String where = "Cds_controle =? " + "and Cds_tipo ='J' ";
        String[] parametros = new String[]{codigoCliente};
        Cursor resultado = selectCMPPSi(tabelas, colunas, where, parametros, null);
        try {
            if (resultado.getCount() > 0) {
                resultado.moveToFirst();
                String doc2 = resultado.getString(resultado.getColumnIndex("Cds_documento2")).trim().toUpperCase();
                String campo = resultado.getString(resultado.getColumnIndex("cds_campo"));
                // An empty field is padded so that substring(0, 1) does not throw.
                if (campo.equals("")) {
                    campo = "    ";
                }
                // The single & evaluates both sides, which makes no difference here because
                // neither side has side effects.
                if (!(!doc2.equals("") & !doc2.equals("ISENTO")) && !campo.substring(0, 1).equals("M")) {
                    return retorno;
                }
                retorno = true;
            }
        } finally {
            resultado.close();
        }
        return retorno;
    }

    /**
     * Returns the fiscal model and register type of an operation. Both are "" when the operation
     * does not exist.
     */
    public String[] dadosOperacao(String operacao) {
        String[] retorno = new String[2];
        Cursor resultadoCliente;
        resultadoCliente = selectCMPPSi(new String[]{"operacao"}, new String[]{"opr_modelo_fiscal", "opr_tipo_registro"}, "opr_controle=?", new String[]{operacao}, null);
        try {
            if (resultadoCliente.getCount() > 0) {
                resultadoCliente.moveToFirst();
                retorno[0] = resultadoCliente.getString(resultadoCliente.getColumnIndex("opr_modelo_fiscal"));
                retorno[1] = resultadoCliente.getString(resultadoCliente.getColumnIndex("opr_tipo_registro"));
            } else {
                retorno[0] = "";
                retorno[1] = "";
            }
        } finally {
            resultadoCliente.close();
        }
        return retorno;
    }
}
